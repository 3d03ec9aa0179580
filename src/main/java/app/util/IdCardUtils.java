/*
 * Validates and reads mainland identity numbers of 15 or 18 characters, plus a 10-character code
 * checked by isValidHkId. Validation looks up the two-digit prefix in PROVINCE_CODES, checks the
 * embedded birth date with isValidDate, and, for 18 characters, recomputes the final character
 * with toIntArray, weightedSum and getCheckChar. The birth, age and gender getters first widen a
 * 15-character number with convertTo18, then read fixed positions of the 18-character layout. The
 * three lookup maps are public static mutable state that the static block fills once, before any
 * method runs.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IdCardUtils {

    public final static int OLD_ID_LENGTH = 15;
    public final static int NEW_ID_LENGTH = 18;
    /**
     * One weight per position of the first 17 characters; weightedSum only uses it when the digit
     * array also has 17 entries.
     */
    public final static int[] ID_WEIGHTS = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
    /**
     * The check character for a weighted sum s is the entry at index s % 11; getCheckChar encodes
     * the same mapping as a switch.
     */
    public final static String[] ID_CHECK_CHARS = {"1","0","X","9","8","7","6","5","4","3","2"};

    /**
     * Maps the first two characters of a number to a region name; validation only asks whether the
     * key is present.
     */
    public static Map<String,String> PROVINCE_CODES = new HashMap<>();
    /**
     * isValidHkId reads this map for the leading letter and splits the value into tens and units,
     * so every value must be two digits.
     */
    public static Map<String ,Integer> LETTER_VALUES = new HashMap<>();
    public static Map<String, Integer> LETTER_INDEXES = new HashMap<>();

    public final static int MIN_BIRTH_YEAR = 1930;

    static {
        PROVINCE_CODES.put("11","北京");
        PROVINCE_CODES.put("12","天津");
        PROVINCE_CODES.put("13","河北");
        PROVINCE_CODES.put("14","山西");
        PROVINCE_CODES.put("15","内蒙古");
        PROVINCE_CODES.put("21","辽宁");
        PROVINCE_CODES.put("22","吉林");
        PROVINCE_CODES.put("23","黑龙江");
        PROVINCE_CODES.put("31","上海");
        PROVINCE_CODES.put("32","江苏");
        PROVINCE_CODES.put("33","浙江");
        PROVINCE_CODES.put("34","安徽");
        PROVINCE_CODES.put("35","福建");
        PROVINCE_CODES.put("36","江西");
        PROVINCE_CODES.put("37","山东");
        PROVINCE_CODES.put("41","河南");
        PROVINCE_CODES.put("42","湖北");
        PROVINCE_CODES.put("43","湖南");
        PROVINCE_CODES.put("44","广东");
        PROVINCE_CODES.put("45","广西");
        PROVINCE_CODES.put("46","海南");
        PROVINCE_CODES.put("50","重庆");
        PROVINCE_CODES.put("51","四川");
        PROVINCE_CODES.put("52","贵州");
        PROVINCE_CODES.put("53","云南");
        PROVINCE_CODES.put("54","西藏");
        PROVINCE_CODES.put("61","陕西");
        PROVINCE_CODES.put("62","甘肃");
        PROVINCE_CODES.put("63","青海");
        PROVINCE_CODES.put("64","宁夏");
        PROVINCE_CODES.put("65","新疆");
        PROVINCE_CODES.put("71","台湾");
        PROVINCE_CODES.put("81","香港");
        PROVINCE_CODES.put("82","澳门");
        PROVINCE_CODES.put("91","国外");

        LETTER_VALUES.put("A",10);
        LETTER_VALUES.put("B",11);
        LETTER_VALUES.put("C",12);
        LETTER_VALUES.put("D",13);
        LETTER_VALUES.put("E",14);
        LETTER_VALUES.put("F",15);
        LETTER_VALUES.put("G",16);
        LETTER_VALUES.put("H",17);
        LETTER_VALUES.put("J",18);
        LETTER_VALUES.put("K",19);
        LETTER_VALUES.put("L",20);
        LETTER_VALUES.put("M",21);
        LETTER_VALUES.put("N",22);
        LETTER_VALUES.put("P",23);
        LETTER_VALUES.put("Q",24);
        LETTER_VALUES.put("R",25);
        LETTER_VALUES.put("S",26);
        LETTER_VALUES.put("T",27);
        LETTER_VALUES.put("U",28);
        LETTER_VALUES.put("V",29);
        LETTER_VALUES.put("X",30);
        LETTER_VALUES.put("Y",31);
        LETTER_VALUES.put("W",32);
        LETTER_VALUES.put("Z",33);
        LETTER_VALUES.put("I",34);
        LETTER_VALUES.put("O",35);

        LETTER_INDEXES.put("A",1);
        LETTER_INDEXES.put("B",2);
        LETTER_INDEXES.put("C",3);
        LETTER_INDEXES.put("R",18);
        LETTER_INDEXES.put("U",21);
        LETTER_INDEXES.put("Z",26);
        LETTER_INDEXES.put("X",24);
        LETTER_INDEXES.put("W",23);
        LETTER_INDEXES.put("O",15);
        LETTER_INDEXES.put("N",14);
    }

    /**
     * 15位身份证号转18位
     * */
    public static String convertTo18(String idCard){
        // Stays null for input that is not 15 characters or not all digits, and that null is the
        // return value; callers that then call substring on the result need valid 15-digit input.
        String id = null;

        // 只有15位的号码才转换
        if (idCard.length() == OLD_ID_LENGTH) {
            if(isDigits(idCard)){ //所有是数字才转换
                //将birthDay translate到yyyyMMdd格式(15位号码均为19xx年),just get YEAR
                String birthDayStr = "19" + idCard.substring(6,12);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Date birthDay = null;
                try {
                    birthDay = dateFormat.parse(birthDayStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar birthCal = Calendar.getInstance();
                if (birthDay != null) {
                    birthCal.setTime(birthDay);
                }
                String year = String.valueOf(birthCal.get(Calendar.YEAR));
                // For input ABCDEF + yyMMdd + sss this builds ABCDEF + 19yy + MMdd + sss, which is
                // 17 characters, the length weightedSum requires.
                id = idCard.substring(0,6)+year+idCard.substring(8);
                char[] code;
                if((code = id.toCharArray()) != null){
                    String checkChar = getCheckChar(
                            weightedSum(toIntArray(code)));
                    // getCheckChar returns a non-empty string for every remainder, so this branch
                    // appends a check character to reach 18 characters.
                    if (checkChar.length() > 0) {
                        id += checkChar;
                    } else {
                        return null;
                    }
                }
            }
        }
        return id;
    }

    /**
     * 验证身份证号
     * @param idCard
     * @return
     */
    public static boolean isValid(String idCard){
        //去掉空字符
        idCard = idCard.trim();

        // The input is tried as 18 characters first, then as 15; each check rejects any other
        // length at once.
        if(isValid18(idCard)){
            return true;
        }
        if(isValid15(idCard)){
            return true;
        }
        return false;
    }

    /**
     * 验证18位身份证
     * @param idCard
     * @return
     */
    public static boolean isValid18(String idCard) {
        if (idCard.length() == NEW_ID_LENGTH) {
            // The first 17 characters must all be digits; only the 18th may be the letter check
            // character.
            String code = idCard.substring(0,17);
            String lastChar = idCard.substring(17,18);

            if(isDigits(code)){
                // Positions 6-9 give the year, 10-11 the month and 12-13 the day, as in yyyyMMdd.
                if(PROVINCE_CODES.get(code.substring(0,2)) == null || !isValidDate(Integer.parseInt(code.substring(6,10)),
                        Integer.parseInt(code.substring(10,12)), Integer.parseInt(code.substring(12,14)))){
                    return false;
                }
                char[] char_no;
                if((char_no = code.toCharArray()) != null){
                    String checkChar = getCheckChar(weightedSum(
                            toIntArray(char_no)));
                    // The comparison ignores case, so a lowercase "x" matches a computed "X".
                    if (checkChar.length() <= 0 || !checkChar.equalsIgnoreCase(lastChar))
                        return false;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 验证15位身份证
     * @param idCard
     * @return
     */
    public static boolean isValid15(String idCard) {
        if (idCard.length() != OLD_ID_LENGTH) {
            return false;
        }
        if(isDigits(idCard)){
            String province = idCard.substring(0,2);

            if(PROVINCE_CODES.get(province) == null){
                return false;
            }
            //将birthDay的年份按19yy解析
            String birthDayStr = idCard.substring(6,12);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            Date birthDay = null;
            try {
                birthDay = dateFormat.parse("19" + birthDayStr.substring(0,2));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar birthCal = Calendar.getInstance();
            if (birthDay != null) {
                birthCal.setTime(birthDay);
            }
            if(!isValidDate(birthCal.get(Calendar.YEAR),Integer.valueOf(birthDayStr.substring(2,4)),
                    Integer.valueOf(birthDayStr.substring(4,6)))){
                return false;
            }

            return true;
        }else{
            return false;
        }
    }

    /**
     * 验证港澳通行证
     * @param hkId
     * @return
     */
    public static boolean isValidHkId(String hkId) {
        // Needs at least 10 characters: one letter, eight digits and a check digit. A leading
        // letter missing from LETTER_VALUES yields null, and unboxing it throws
        // NullPointerException.
        String firstCharacter = hkId.substring(0,1);
        String codeStr = hkId.substring(1,9);
        String checkFigure = hkId.substring(9,10);

        int codeValue = 0;
        Integer firstValue = LETTER_VALUES.get(firstCharacter);
        // Splits the letter's two-digit value into tens (weight 1) and units (weight 9); for "A"
        // (10) this gives 1 + 0 * 9 = 1.
        codeValue = firstValue/10 + (firstValue%10)*9;

        char[] char_code = codeStr.toCharArray();
        // The eight digits get descending weights 8, 7, ..., 1.
        Integer index = 8;
        for(char c : char_code){
            codeValue += Integer.valueOf(c+"") * index;
            index--;
        }

        // Picks the digit that lifts the sum to the next multiple of 10. With "A" and eight zeros
        // the sum is 1, so the check digit must be 9.
        int lastValue = codeValue%10==0?0:10-codeValue%10;
        return lastValue==Integer.valueOf(checkFigure);
    }

    /**
     * 将身份证的每位和对应位的加权因子相乘之后，再得到和值
     * @param char_code
     * @return
     */
    public static int weightedSum(int[] char_code){
        int weightedSum = 0;
        // An array of any length other than 17 gives a sum of 0 instead of an error. Seventeen 1s
        // give 100, the sum of all the weights.
        if(ID_WEIGHTS.length == char_code.length){
            for(int i = 0;i < char_code.length;i++){
                // The inner loop only acts when j equals i, so each digit is multiplied by the
                // weight at its own position.
                for(int j = 0; j < ID_WEIGHTS.length;j++){
                    if(i == j){
                        weightedSum += char_code[i]*ID_WEIGHTS[j];
                    }
                }
            }
        }
        return weightedSum;
    }

    public static String getCheckChar(int weightedSum){
        String checkChar = "-1";
        // weightedSum % 11 lies in 0..10 for the non-negative sums weightedSum returns. A sum of
        // 100 gives remainder 1 and "0"; a sum of 200 gives remainder 2 and "X".
        switch(weightedSum%11){
            case 0 :checkChar = "1";break;
            case 1 :checkChar = "0";break;
            case 2 :checkChar = "X";break;
            case 3 :checkChar = "9";break;
            case 4 :checkChar = "8";break;
            case 5 :checkChar = "7";break;
            case 6 :checkChar = "6";break;
            case 7 :checkChar = "5";break;
            case 8 :checkChar = "4";break;
            case 9 :checkChar = "3";break;
            case 10 :checkChar = "2";break;
            default:checkChar = "-1";break;
        }
        return checkChar;
    }

    public static int[] toIntArray(char[] char_code){
        int[] intArray = new int[char_code.length];
        // A non-digit character stops the conversion: the stack trace is printed and that position
        // and all later ones stay 0.
        try{
            for(int i = 0; i < char_code.length;i++){
                intArray[i] = Integer.parseInt(String.valueOf(char_code[i]));
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return intArray;
    }

    /**
     * 根据身份编号获取年龄
     *
     * @param idCard 身份编号
     * @return 年龄
     */
    public static int getAge(String idCard) {
        if (idCard.length() == OLD_ID_LENGTH) {
            idCard = convertTo18(idCard);
        }
        // Positions 6-9 of the 18-character form hold the birth year; a 15-character input was
        // widened first so these offsets fit both lengths.
        String birthStr = idCard.substring(6, 10);
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int Age = yearNow - Integer.valueOf(birthStr);
        // 今年生日未到则减一岁
        if (new SimpleDateFormat("MMdd").format(cal.getTime()).compareTo(idCard.substring(10, 14)) < 0) {
            Age--;
        }
        return Age;
    }

    /**
     * Get the birth year, month, day
     * @param idCard
     * @return
     */
    public static String getBirthDate(String idCard) {
        Integer size = idCard.length();
        // Returns null for inputs shorter than 15; 16- and 17-character inputs are read as if
        // already in the 18-character layout.
        if(size < OLD_ID_LENGTH){
            return null;
        }else if(size == OLD_ID_LENGTH){
            idCard = convertTo18(idCard);
        }
        // Returns the eight yyyyMMdd characters.
        return idCard.substring(6,14);
    }

    public static Short getBirthYear(String idCard){
        Integer size = idCard.length();
        if(size < OLD_ID_LENGTH){
            return null;
        }else if(size == OLD_ID_LENGTH){
            idCard = convertTo18(idCard);
        }
        // Short.valueOf throws NumberFormatException if these positions are not digits.
        return Short.valueOf(idCard.substring(6,10));
    }

    public static Short getBirthMonth(String idCard){
        Integer size = idCard.length();
        if(size < OLD_ID_LENGTH){
            return null;
        }else if(size == OLD_ID_LENGTH){
            idCard = convertTo18(idCard);
        }
        return Short.valueOf(idCard.substring(10,12));
    }

    public static Short getBirthDay(String idCard){
        Integer size = idCard.length();
        if(size < OLD_ID_LENGTH){
            return null;
        }else if(size == OLD_ID_LENGTH){
            idCard = convertTo18(idCard);
        }
        return Short.valueOf(idCard.substring(12,14));
    }

    /**
     * 根据身份编号获取性别
     *
     * @param idCard 身份编号
     * @return 性别(M - 男，F - 女)
     */
    public static String getGender(String idCard) {
        String sGender = "F";
        if (idCard.length() == OLD_ID_LENGTH) {
            idCard = convertTo18(idCard);
        }

        // Index 16 is the last digit of the three-digit sequence; an odd digit gives "M" and an
        // even digit keeps the default "F". For 15-character input, convertTo18 moves that digit
        // to this index.
        String sCardNum = idCard.substring(16, 17);
        if (Integer.parseInt(sCardNum) % 2 != 0) {
            sGender = "M";
        }
        return sGender;
    }

    /**
     * 获取省份
     *
     * @param idCard
     * @return 省份名称
     */
    public static String getProvince(String idCard) {
        String codeStr = "";
        // Any other length looks up the empty key, which the static block never adds.
        if(idCard.length()==OLD_ID_LENGTH||idCard.length()==NEW_ID_LENGTH){
            codeStr = idCard.substring(0,2);
        }
        return PROVINCE_CODES.get(codeStr);
    }

    /**
     * 数字验证
     *
     * @param str
     * @return
     */
    public static boolean isDigits(String str) {
        // String.matches must match the whole string, so any character other than 0-9 fails; the
        // empty-string check stops "*" from accepting "".
        return str == null || "".equals(str) ? false : str.matches("^[0-9]*");
    }

    /**
     * 验证出生日期是否有效
     */
    public static boolean isValidDate(int year,int month,int day)
    {
        Calendar cale = Calendar.getInstance();
        int iCurrYear = cale.get(Calendar.YEAR);
        // Birth years must fall in [MIN_BIRTH_YEAR, current year); a birth in the current year is
        // rejected.
        if((year < MIN_BIRTH_YEAR) ||(year >= iCurrYear)){
            return false;
        }
        if(month < 1 || month > 12){
            return false;
        }

        int maxDays = 31;
        if(month == 4||month == 6||month == 9||month == 11){
            maxDays = 30;
        }else if(month == 2){
            // Gregorian leap rule: 2000 is divisible by 400, so 29 February 2000 passes; 2100 is
            // divisible by 100 but not by 400, so it gets 28 days.
            if((((year%4 ==0) && (year%100 !=0)) || (year%400==0))
                    && year > MIN_BIRTH_YEAR && year < iCurrYear){
                maxDays = 29;
            }else{
                maxDays = 28;
            }
        }
        if(day < 1 || day > maxDays){
            return false;
        }
        return true;
    }

    /**
     * 获取星座
     * @param idCard  身份编号
     * @return Constellation
     */
    public static String getConstellation(String idCard) {
        idCard = idCard.trim();
        // Only a valid number reaches getBirthMonth and getBirthDay, so their Short results are
        // non-null when unboxed here.
        if (!isValid(idCard)) return "";
        int month = getBirthMonth(idCard);
        int day = getBirthDay(idCard);
        String constellationID = "";

        // Each branch covers a day range that runs from the end of one month into the next; the
        // empty string is returned if no branch matches.
        if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            constellationID = "水瓶座";
        } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            constellationID = "双鱼座";
        } else if ((month == 3 && day > 20) || (month == 4 && day <= 19)) {
            constellationID = "白羊座";
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            constellationID = "金牛座";
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            constellationID = "双子座";
        } else if ((month == 6 && day > 21) || (month == 7 && day <= 22)) {
            constellationID = "巨蟹座";
        } else if ((month == 7 && day > 22) || (month == 8 && day <= 22)) {
            constellationID = "狮子座";
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            constellationID = "处女座";
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            constellationID = "天秤座";
        } else if ((month == 10 && day > 23) || (month == 11 && day <= 22)) {
            constellationID = "天蝎座";
        } else if ((month == 11 && day > 22) || (month == 12 && day <= 21)) {
            constellationID = "射手座";
        } else if ((month == 12 && day > 21) || (month == 1 && day <= 19)) {
            constellationID = "魔羯座";
        }
        return constellationID;
    }

    /**
     * 获取属相
     * @param idCard  身份编号
     * @return Animals
     */
    public static String getZodiac(String idCard) {
        idCard = idCard.trim();
        if (!isValid(idCard)) return "";
        final String[] zodiacArr = {"猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗"};

        int year = getBirthYear(idCard);
        // Validation keeps the year at 1930 or later, so the index is never negative. For 1990,
        // (1990 - 3) % 12 = 7.
        int end = (year - 3) % 12;
        return zodiacArr[end];
    }

    /**
     * 获取干支
     * @param idCard  身份编号
     * @return 干支
     */
    public static String getGanZhi(String idCard) {
        idCard = idCard.trim();
        if (!isValid(idCard)) return "";
        final String[] Ten = {"癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬"};
        final String[] Twelve = {"亥", "子", "丑", "寅", "卯", "辰",
                "巳", "午", "未", "申", "酉", "戌"};

        int year = getBirthYear(idCard);

        // Stem and branch use the same year offset with different cycle lengths. For 1990 both
        // indexes are 7 (1987 % 10 and 1987 % 12).
        int four = (year - 3) % 10;
        int two = (year - 3) % 12;
        return Ten[four] + Twelve[two];
    }

    /**
     * Prints each reader's result for one fixed 18-digit sample and is not called from inside this
     * class.
     */
    public static void demo(String[] args) {
        System.out.println(getGender("430601199411151234"));
        System.out.println(getBirthDate("430601199411151234"));
        System.out.println(getBirthMonth("430601199411151234"));
        System.out.println(getBirthDay("430601199411151234"));
        System.out.println(getConstellation("430601199411151234"));
        System.out.println(getZodiac("430601199411151234"));
        System.out.println(getGanZhi("430601199411151234"));
        System.out.println(getProvince("430601199411151234"));
    }
}
