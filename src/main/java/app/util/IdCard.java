/*
 * Validates 15- and 18-digit identity numbers and derives birth date, age, sex, province, zodiac
 * animal, sexagenary year and star sign from them. validateCard tries validateIdCard18 and then
 * validateIdCard15. Both check the two-digit prefix against provinceCodes and the birth date
 * through validateDate. The 18-digit path also recomputes the final check character through
 * convertCharToInt, getPowerSum and getCheckCode18. Most getters first pass a 15-digit number
 * through convert15To18, so every read uses 18-digit offsets: year at 6–9, month at 10–11, day at
 * 12–13 and the sex digit at 16. The lookup maps are static, filled once in static initializer
 * blocks and shared by every caller.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份证相关操作类
 */
public class IdCard {
    /**
     * 第一代身份证号码长度
     */
    public static final int FIRST_GEN_ID_LENGTH = 15;

    /**
     * 第二代身份证号码长度
     */
    public static final int SECOND_GEN_ID_LENGTH = 18;

    /**
     * 将15位身份证升级为18位时验证码使用的因子数组
     */
    public static final int[] VERIFY_FACTORS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 将15位身份证升级为18位时验证码数组
     */
    public static final String[] VERIFY_CODES = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};

    /**
     * 省份
     */
    public static Map<String, String> provinceCodes = new HashMap<>();

    /**
     * 出生年份基准数
     */
    public static final int MIN_BIRTH_YEAR = 1930;

    static {
        // Keys are the first two digits of a number. Both validators reject a number whose prefix
        // is absent here, and getProvinceByIdCard returns the mapped name.
        provinceCodes.put("11", "北京");
        provinceCodes.put("12", "天津");
        provinceCodes.put("13", "河北");
        provinceCodes.put("14", "山西");
        provinceCodes.put("15", "内蒙古");
        provinceCodes.put("21", "辽宁");
        provinceCodes.put("22", "吉林");
        provinceCodes.put("23", "黑龙江");
        provinceCodes.put("31", "上海");
        provinceCodes.put("32", "江苏");
        provinceCodes.put("33", "浙江");
        provinceCodes.put("34", "安徽");
        provinceCodes.put("35", "福建");
        provinceCodes.put("36", "江西");
        provinceCodes.put("37", "山东");
        provinceCodes.put("41", "河南");
        provinceCodes.put("42", "湖北");
        provinceCodes.put("43", "湖南");
        provinceCodes.put("44", "广东");
        provinceCodes.put("45", "广西");
        provinceCodes.put("46", "海南");
        provinceCodes.put("50", "重庆");
        provinceCodes.put("51", "四川");
        provinceCodes.put("52", "贵州");
        provinceCodes.put("53", "云南");
        provinceCodes.put("54", "西藏");
        provinceCodes.put("61", "陕西");
        provinceCodes.put("62", "甘肃");
        provinceCodes.put("63", "青海");
        provinceCodes.put("64", "宁夏");
        provinceCodes.put("65", "新疆");
        provinceCodes.put("71", "台湾");
        provinceCodes.put("81", "香港");
        provinceCodes.put("82", "澳门");
        provinceCodes.put("91", "国外");
    }

    /**
     * Maps the leading letter of a 10-character, letter-prefixed number to the two-digit value
     * that validateTwCard folds into its checksum. That method requires its first character to be
     * one of these keys.
     */
    public static Map<String, Integer> twFirstCode = new HashMap<>();

    static {
        twFirstCode.put("A", 10);
        twFirstCode.put("B", 11);
        twFirstCode.put("C", 12);
        twFirstCode.put("D", 13);
        twFirstCode.put("E", 14);
        twFirstCode.put("F", 15);
        twFirstCode.put("G", 16);
        twFirstCode.put("H", 17);
        twFirstCode.put("J", 18);
        twFirstCode.put("K", 19);
        twFirstCode.put("L", 20);
        twFirstCode.put("M", 21);
        twFirstCode.put("N", 22);
        twFirstCode.put("P", 23);
        twFirstCode.put("Q", 24);
        twFirstCode.put("R", 25);
        twFirstCode.put("S", 26);
        twFirstCode.put("T", 27);
        twFirstCode.put("U", 28);
        twFirstCode.put("V", 29);
        twFirstCode.put("X", 30);
        twFirstCode.put("Y", 31);
        twFirstCode.put("W", 32);
        twFirstCode.put("Z", 33);
        twFirstCode.put("I", 34);
        twFirstCode.put("O", 35);
    }

    public static Map<String, Integer> twTypeCode = new HashMap<>();

    static {
        twTypeCode.put("A", 1);
        twTypeCode.put("B", 2);
        twTypeCode.put("C", 3);
        twTypeCode.put("R", 18);
        twTypeCode.put("U", 21);
        twTypeCode.put("Z", 26);
        twTypeCode.put("X", 24);
        twTypeCode.put("W", 23);
        twTypeCode.put("O", 15);
        twTypeCode.put("N", 14);
    }

    /**
     * 身份证15位升级为18位
     *
     * @param idCard
     * @return
     */
    public static String convert15To18(String idCard) {
        // Only 15-character, all-digit input is upgraded; any other input returns null.
        if (idCard.length() != FIRST_GEN_ID_LENGTH) {
            return null;
        }
        if (isNumeric(idCard)) {
            // Positions 6–11 hold a two-digit year followed by month and day. Prefixing "19" makes
            // a yyyyMMdd string, so these numbers are always read as births in the 1900s.
            String birthday = idCard.substring(6, 12);
            Date birthDate = null;

            try {
                birthDate = new SimpleDateFormat("yyyyMMdd").parse("19" + birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();

            if (birthDate != null) {
                cal.setTime(birthDate);
            }

            // The two-digit year at positions 6–7 is replaced by the four-digit year, so a yy of
            // 85 becomes 1985. This grows the number from 15 to 17 characters, followed by the
            // original positions 8–14.
            String sYear = String.valueOf(cal.get(Calendar.YEAR));
            idCard = idCard.substring(0, 6) + sYear + idCard.substring(8);

            char[] cArr = idCard.toCharArray();

            if (cArr != null) {
                // The check character is computed over these 17 digits and appended as the 18th,
                // giving the layout that validateIdCard18 verifies.
                String _checkCode = getCheckCode18(getPowerSum(convertCharToInt(cArr)));
                if (_checkCode.length() <= 0) {
                    return null;
                }
                idCard += _checkCode;
            }
            return idCard;
        }
        return null;
    }

    /**
     * 计算年龄
     *
     * @param idCard 传入一个身份证号码就可以获取这个人的年龄
     * @return
     */
    public static int getAgeByIdCard(String idCard) {
        String elevenBirth;

        // A 15-digit number is upgraded first, so the year sits at positions 6–9 and the month and
        // day at 10–13 in both formats.
        if (idCard.length() == FIRST_GEN_ID_LENGTH) {
            elevenBirth = convert15To18(idCard);
        } else {
            elevenBirth = idCard;
        }
        String sYear = elevenBirth.substring(6, 10);
        Calendar cal = Calendar.getInstance();
        int iCurrYear = cal.get(Calendar.YEAR);

        // Both MMdd strings are zero-padded to the same length, so compareTo orders them as
        // calendar days: "0315" sorts before "1102".
        int iYear = Integer.valueOf(sYear).intValue();
        //今年生日未到则减一岁
        return iCurrYear - iYear - (new SimpleDateFormat("MMdd").format(cal.getTime()).compareTo(elevenBirth.substring(10, 14)) < 0 ? 1 : 0);
    }

    /**
     * 获取身份证的出生日期
     *
     * @param idCard 传入一个身份证号码，获取这个人的出生日期
     * @return 返回出生日期 yyyyMMdd
     */
    public static String getBirthByIdCard(String idCard) {
        Integer iIDLength = idCard.length();
        // Input shorter than 15 characters gives null. Every length other than 15 is sliced at
        // 18-digit offsets.
        if (iIDLength < FIRST_GEN_ID_LENGTH) {
            return null;
        }

        String elevenBirth = idCard;
        if (iIDLength == FIRST_GEN_ID_LENGTH) {
            elevenBirth = convert15To18(idCard);
        }

        // Returns yyyyMMdd taken from positions 6–13.
        return elevenBirth.substring(6, 14);
    }

    /**
     * 根据出生年份计算天干地支
     *
     * @param idCard
     * @return
     */
    public static String getGanZhiByIdCard(String idCard) {
        // The stem table starts at 癸 and the branch table at 亥, so a remainder of 0 in the (year −
        // 3) formula below selects them.
        String[] baseNum = {"癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬"};
        String[] offsetNum = {"亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌"};

        idCard = idCard.trim();
        // Invalid input returns an empty string rather than null, and getYearByIdCard then always
        // sees a 15- or 18-character number.
        if (!validateCard(idCard)) {
            return "";
        }
        Short yearNum = getYearByIdCard(idCard);

        // Example: for 1994, (1994 − 3) % 10 = 1 selects 甲 and (1994 − 3) % 12 = 11 selects 戌, so
        // the result is 甲戌.
        String baseStr = baseNum[(yearNum - 3) % 10];
        String offsetStr = offsetNum[(yearNum - 3) % 12];
        return baseStr + offsetStr;
    }

    /**
     * 获取星座
     * <p>
     * 水瓶座
     * 1 月 20 日～2 月 18 日
     * 双鱼座
     * 2 月 19 日～3 月 20 日
     * 白羊座
     * 3 月 21 日～4 月 19 日
     * 金牛座
     * 4 月 20 日～5 月 20 日
     * 双子座
     * 5 月 21 日～6 月 21 日
     * 巨蟹座
     * 6 月 22 日～7 月 22 日
     * 狮子座
     * 7 月 23 日～8 月 22 日
     * 处女座
     * 8 月 23 日～9 月 22 日
     * 天秤座
     * 9 月 23 日～10 月 23 日
     * 天蝎座
     * 10 月 24 日～11 月 22 日
     * 射手座
     * 11 月 23 日～12 月 21 日
     * 魔羯座
     * 12 月 22 日～1 月 19 日
     *
     * @param idCard
     * @return
     */
    public static String getConstellationByIdCard(String idCard) {
        idCard = idCard.trim();
        if (!validateCard(idCard)) {
            return "";
        }
        Short month = getMonthByIdCard(idCard);
        Short day = getDayByIdCard(idCard);

        String result = "";
        // Branches are tested in order. Each pairs the end of one month with the start of the
        // next, and the last wraps from December into January. For month 2 and day 19, the first
        // branch fails because day exceeds 18, and the second returns 双鱼座.
        if (month == 1 && day >= 20 || month == 2 && day <= 18) {
            result = "水瓶座";
        } else if (month == 2 && day >= 19 || month == 3 && day <= 20) {
            result = "双鱼座";
        } else if (month == 3 && day > 20 || month == 4 && day <= 19) {
            result = "白羊座";
        } else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
            result = "金牛座";
        } else if (month == 5 && day >= 21 || month == 6 && day <= 21) {
            result = "双子座";
        } else if (month == 6 && day > 21 || month == 7 && day <= 22) {
            result = "巨蟹座";
        } else if (month == 7 && day > 22 || month == 8 && day <= 22) {
            result = "狮子座";
        } else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
            result = "处女座";
        } else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
            result = "天秤座";
        } else if (month == 10 && day > 23 || month == 11 && day <= 22) {
            result = "天蝎座";
        } else if (month == 11 && day > 22 || month == 12 && day <= 21) {
            result = "射手座";
        } else if (month == 12 && day > 21 || month == 1 && day <= 19) {
            result = "魔羯座";
        }

        return result;
    }

    /**
     * 从身份证号码中获取出生日期是几号
     *
     * @param idCard
     * @return 出生日子 (01~31)
     */
    public static Short getDayByIdCard(String idCard) {
        Integer iIDLength = idCard.length();
        if (iIDLength < FIRST_GEN_ID_LENGTH) {
            return null;
        }
        String elevenBirth = idCard;
        if (iIDLength == FIRST_GEN_ID_LENGTH) {
            // Uses the same length rules as getBirthByIdCard. It returns the day as a number, so
            // "05" becomes 5.
            elevenBirth = convert15To18(idCard);
        }
        //月份和日子是01格式，包括被截取的"0"
        return Short.valueOf(elevenBirth.substring(12, 14));
    }

    /**
     * 获取出生性别
     *
     * @param idCard
     * @return "M"-男；"F"-女；
     */
    public static String getGenderByIdCard(String idCard) {
        String elevenBirth;
        if (idCard.length() == FIRST_GEN_ID_LENGTH) {
            elevenBirth = convert15To18(idCard);
        } else {
            elevenBirth = idCard;
        }
        // The digit at index 16 decides the result: odd gives "M" and even gives "F". For a
        // converted 15-digit number, this is the original last digit.
        int genderCode = Integer.parseInt(elevenBirth.substring(16, 17));

        String gender = "F";
        if (genderCode % 2 != 0) {
            gender = "M";
        }
        return gender;
    }

    /**
     * 获取出生月份
     *
     * @param idCard
     * @return 数字格式的月份 (01~12)
     */
    public static Short getMonthByIdCard(String idCard) {
        Integer iIDLength = idCard.length();
        if (iIDLength < FIRST_GEN_ID_LENGTH) {
            return null;
        }
        String elevenBirth = idCard;
        if (iIDLength == FIRST_GEN_ID_LENGTH) {
            // The month is read from positions 10–11 after any upgrade, so "09" becomes 9.
            elevenBirth = convert15To18(idCard);
        }
        //月份和日子是01格式，包括被截取的"0"
        return Short.valueOf(elevenBirth.substring(10, 12));
    }

    /**
     * 获取省份(根据身份证号前2位判断)
     *
     * @param idCard
     * @return 省份信息
     */
    public static String getProvinceByIdCard(String idCard) {
        int idCardLength = idCard.length();
        String id = "";

        // Only lengths 15 and 18 take the prefix. Other lengths look up the empty key, which no
        // static entry uses, so they get null, just as an unknown prefix does.
        if (idCardLength == FIRST_GEN_ID_LENGTH || idCardLength == SECOND_GEN_ID_LENGTH) {
            id = idCard.substring(0, 2);
        }

        return provinceCodes.get(id);
    }

    /**
     * 获取完整的出生年份
     *
     * @param idCard 传入身份证号码
     * @return 返回身份证号码的完整出生年份
     */
    public static Short getYearByIdCard(String idCard) {
        Integer iIDLength = idCard.length();
        if (iIDLength < FIRST_GEN_ID_LENGTH) {
            return null;
        }
        String elevenBirth = idCard;
        if (iIDLength == FIRST_GEN_ID_LENGTH) {
            // Upgrading a 15-digit number turns its two-digit year into 19yy, so both formats
            // yield a four-digit year here.
            elevenBirth = convert15To18(idCard);
        }
        return Short.valueOf(elevenBirth.substring(6, 10));
    }

    /**
     * 根据出生年份返回对应的十二生肖
     *
     * @param idCard
     * @return
     */
    public static String getZodiacByIdCard(String idCard) {
        //十二生肖 数组
        String[] zodiacs = {"猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗"};
        idCard = idCard.trim();
        if (!validateCard(idCard)) {
            return "";
        }
        // Validation above guarantees a length of 15 or 18, so the year is present when the index
        // is computed.
        Short yearNum = getYearByIdCard(idCard);

        // Index 0 is 猪 so that (year − 3) % 12 lines up. For 1994 the index is 11, which gives 狗.
        String zodiac = zodiacs[(yearNum - 3) % 12];
        return zodiac;
    }

    /**
     * 数字验证
     *
     * @param val
     * @return 是否全为数字
     */
    public static boolean isNumeric(String val) {
        if (val == null || "".equals(val)) {
            return false;
        }
        // String.matches must consume the whole input, so this pattern accepts only all-digit
        // strings. The empty string, which the pattern alone would accept, is rejected above.
        return val.matches("^[0-9]*");
    }

    /**
     * 验证15位或18位身份证号码是否合法
     *
     * @param idCard
     * @return
     */
    public static boolean validateCard(String idCard) {
        // Trims before delegating, so surrounding whitespace never causes a rejection. The
        // 18-digit check runs first, and each validator rejects the other's length.
        idCard = idCard.trim();
        if (validateIdCard18(idCard)) {
            return true;
        }
        if (validateIdCard15(idCard)) {
            return true;
        }
        return false;
    }

    /**
     * 15位身份证的验证
     *
     * @param idCard
     * @return 是否合法
     */
    public static boolean validateIdCard15(String idCard) {
        if (idCard.length() != FIRST_GEN_ID_LENGTH) {
            return false;
        }
        if (isNumeric(idCard)) {
            String proCode = idCard.substring(0, 2);
            if (provinceCodes.get(proCode) == null) {
                return false;
            }

            String birthDate = idCard.substring(6, 12);
            Date bDate = null;

            try {
                // Only the two-digit year is parsed, as 19yy. Month and day go to validateDate as
                // plain integers. Because validateDate's lower bound is MIN_BIRTH_YEAR, two-digit
                // years below 30 give 1929 or earlier and fail.
                bDate = new SimpleDateFormat("yyyy").parse("19" + birthDate.substring(0, 2));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();

            if (bDate != null) {
                cal.setTime(bDate);
            }
            if (!validateDate(cal.get(Calendar.YEAR), Integer.valueOf(birthDate.substring(2, 4)).intValue(), Integer.valueOf(birthDate.substring(4, 6)).intValue())) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * 18位身份证的验证（含校验码）
     *
     * @param idCard
     * @return 真假
     */
    public static boolean validateIdCard18(String idCard) {
        if (idCard.length() != SECOND_GEN_ID_LENGTH) {
            return false;
        }
        // Ai holds the 17 digits that feed the checksum. The 18th character may be X, so it is
        // kept out of the numeric test.
        String Ai = idCard.substring(0, 17);
        String verifyCode = idCard.substring(17, 18);
        if (isNumeric(Ai)) {
            // The province prefix and birth date are checked before the checksum. Ai is exactly 17
            // digits here, so every substring is present.
            if (provinceCodes.get(Ai.substring(0, 2)) == null || !validateDate(Integer.parseInt(Ai.substring(6, 10)), Integer.parseInt(Ai.substring(10, 12)), Integer.parseInt(Ai.substring(12, 14)))) {
                return false;
            }
            char[] cArr = Ai.toCharArray();
            if (cArr != null) {
                String _checkCode = getCheckCode18(getPowerSum(convertCharToInt(cArr)));
                if (_checkCode.length() > 0) {
                    // The comparison ignores case, so a lowercase x is accepted where the computed
                    // code is X.
                    if (_checkCode.equalsIgnoreCase(verifyCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 校验以字母开头、共10位的证件号码
     *
     * @param tw
     * @return
     */
    public static boolean validateTwCard(String tw) {
        boolean flag = false;
        String st2 = tw.substring(0, 1);
        String st3 = tw.substring(1, 9);
        String firstLast = tw.substring(9, 10);
        // Precondition: tw has at least 10 characters, its first letter is a key of twFirstCode,
        // and positions 1–9 are digits.
        Integer sumStart = twFirstCode.get(st2);
        // The letter's value is split into tens and units, weighted 1 and 9. A maps to 10, which
        // gives 1 + 0 × 9 = 1.
        Integer val = sumStart / 10 + (sumStart % 10) * 9;
        char[] chars = st3.toCharArray();
        Integer iflag = 8;
        // The eight digits at positions 1–8 are weighted 8 down to 1 and added to the letter's
        // sum.
        for (char c : chars) {
            Integer date = Integer.valueOf(c + "");
            val += date * iflag;
            iflag = iflag - 1;
        }
        // The expected last digit is the amount that lifts the sum to a multiple of 10. A sum of
        // 123 needs 7, and a sum already ending in 0 needs 0.
        val = val % 10 == 0 ? 0 : (10 - val % 10);
        if (val == Integer.valueOf(firstLast).intValue()) flag = true;
        return flag;
    }

    /**
     * 将字符型的Char数组转换成Int数组
     *
     * @param charArr
     * @return
     */
    public static int[] convertCharToInt(char[] charArr) {
        // The result has the input's length. At the first non-digit the loop stops, and that slot
        // and every later one stay 0.
        int[] intArr = new int[charArr.length];

        for (int i = 0; i < intArr.length; i++) {
            try {
                intArr[i] = Integer.parseInt(String.valueOf(charArr[i]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                break;
            }
        }
        return intArr;
    }

    /**
     * 与整型数组中的验证因子对应相乘求和，结果为int
     *
     * @param intArr
     * @return 相乘求和的int结果
     */
    public static int getPowerSum(int[] intArr) {
        int factorSum = 0;

        // Only a 17-element array is weighted; any other length returns 0. The nested loops
        // multiply only matching indices, so the result is the dot product of the digits with
        // VERIFY_FACTORS.
        if (VERIFY_FACTORS.length == intArr.length) {
            for (int i = 0; i < intArr.length; i++) {
                for (int j = 0; j < VERIFY_FACTORS.length; j++) {
                    if (i == j) {
                        factorSum += intArr[i] * VERIFY_FACTORS[j];
                    }
                }
            }
        }
        return factorSum;
    }

    /**
     * 将相乘求和结果取模运算，返回对应的验证码
     *
     * @param residue
     * @return 验证码字符串
     */
    public static String getCheckCode18(int residue) {
        String verifyCode;

        // The sum modulo 11 selects the VERIFY_CODES entry at that index. For a sum of 189, 189 %
        // 11 = 2, which selects X.
        switch (residue % 11) {
            case 0:
                verifyCode = VERIFY_CODES[0];
                break;
            case 1:
                verifyCode = VERIFY_CODES[1];
                break;
            case 2:
                verifyCode = VERIFY_CODES[2];
                break;
            case 3:
                verifyCode = VERIFY_CODES[3];
                break;
            case 4:
                verifyCode = VERIFY_CODES[4];
                break;
            case 5:
                verifyCode = VERIFY_CODES[5];
                break;
            case 6:
                verifyCode = VERIFY_CODES[6];
                break;
            case 7:
                verifyCode = VERIFY_CODES[7];
                break;
            case 8:
                verifyCode = VERIFY_CODES[8];
                break;
            case 9:
                verifyCode = VERIFY_CODES[9];
                break;
            case 10:
                verifyCode = VERIFY_CODES[10];
                break;
            default:
                verifyCode = "-1";
        }
        return verifyCode;
    }

    /**
     * 年月日验证
     *
     * @return
     */
    public static boolean validateDate(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);//获取当前年

        // Years run from MIN_BIRTH_YEAR up to but not including the current year, so a birth year
        // equal to the current year fails.
        boolean bStartLimit = year >= MIN_BIRTH_YEAR;
        boolean bEndLimit = year < y;
        boolean bMonthLimit = month >= 1 && month <= 12;

        if (!(bStartLimit && bEndLimit && bMonthLimit)) {
            return false;
        }

        int maxDay = 31;
        if (month == 2) {
            // Leap rule: divisible by 4 and not by 100, or divisible by 400. 2000 qualifies and
            // allows day 29, while 2001 is capped at 28.
            if (((year % 4) == 0 && (year % 100) != 0 || (year % 400) == 0)) {
                if (year > MIN_BIRTH_YEAR && year < y) {
                    maxDay = 29;
                }
            } else {
                maxDay = 28;
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            // These four months allow 30 days; every other month except February allows 31.
            maxDay = 30;
        }

        if (day < 1 || day > maxDay) {
            return false;
        }

        return true;
    }


    /**
     * Prints each derived field for a fixed 18-digit sample number and changes no state.
     */
    public static void main(String[] args) {
        //18位身份证号
        String idCard = "430601199411151234";
        //计算性别
        System.out.println(getGenderByIdCard(idCard));
        //计算出生日期
        System.out.println(getBirthByIdCard(idCard));
        //计算出生月份
        System.out.println(getMonthByIdCard(idCard));
        //计算出生日
        System.out.println(getDayByIdCard(idCard));
        //计算星座
        System.out.println(getConstellationByIdCard(idCard));
        //计算十二生肖
        System.out.println(getZodiacByIdCard(idCard));
        //计算天干地支
        System.out.println(getGanZhiByIdCard(idCard));
        //计算省份
        System.out.println(getProvinceByIdCard(idCard));
    }
}
