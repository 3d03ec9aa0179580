/*
 * Exercises helper code directly: resource lookups by name, stored user info, channel settings,
 * and identity card parsing and checking in two helper classes that must agree. It also covers the
 * HTTP client's handler messages, date parsing and request signing. Tests that read resources,
 * storage or the app's config call startApp first; the identity card, HTTP and date tests run
 * without it.
 */
package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.config.AppConfig;
import app.network.HttpClient;
import app.util.CommonUtils;
import app.util.DateUtils;
import app.util.IdCard;
import app.util.IdCardUtils;
import app.util.RequestSigner;
import app.util.RequestSigner2;

import com.game.ylsdklibrary.YlGame;
import com.game.ylsdklibrary.channel.conf.ChannelConfig;
import com.game.ylsdklibrary.channel.utils.ChannelGetResUtils;
import com.game.ylsdklibrary.channel.utils.ChannelUserUtils;
import com.teldanex.proxy.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

public class HelpersTest extends AppTestBase {

    @Test
    public void channelHelpersLookUpResourcesKeepUserInfoAndReadTheSettings() {
        startApp();
        Context context = main.getApplicationContext();
        // layoutId must equal a getIdentifier lookup of the same name and type in the app package;
        // the next two checks only need a nonzero, found id.
        assertEquals(context.getResources().getIdentifier("yl_login", "layout", context.getPackageName()), ChannelGetResUtils.layoutId("yl_login"));
        assertTrue(ChannelGetResUtils.idId("btn_login") != 0);
        assertTrue(ChannelGetResUtils.drawableId("floating") != 0);
        assertEquals(context.getString(ChannelGetResUtils.stringId("ylstr_loading")), ChannelGetResUtils.getStringValue("ylstr_loading"));
        // A name that exists only as a string gives 0 from colorId, so each lookup is bound to its
        // own resource type.
        assertEquals(0, ChannelGetResUtils.colorId("ylstr_loading"));

        assertTrue(ChannelUserUtils.setUserInfo(context, "yingli", "lee_1", "leepass", "token-lee", 1, 0, 0));
        // Clearing username first shows that getUserInfo fills YlGame's static fields from storage
        // rather than keeping an earlier value.
        YlGame.username = null;
        assertTrue(ChannelUserUtils.getUserInfo(context));
        assertEquals("lee_1", YlGame.username);
        // The first of the three trailing ints passed to setUserInfo comes back as isBindIdCard.
        assertEquals(Integer.valueOf(1), YlGame.isBindIdCard);
        ChannelUserUtils.removeUserInfo(context);
        assertFalse(ChannelUserUtils.getUserInfo(context));
        assertNull(YlGame.username);

        assertEquals("yingli", ChannelConfig.getPartnerMark());
        assertEquals("1", ChannelConfig.getChannelMark());
        assertEquals(Config.APPID, ChannelConfig.getAppId());
        assertEquals(Config.APPKEY, ChannelConfig.getAppKey());
        assertEquals("1", ChannelConfig.getVersion());
        assertEquals("com.game.ylsdklibrary.channel.YingliChannel", ChannelConfig.getClassName());
        assertEquals("1", ChannelConfig.getGameVersion());
        assertEquals("1.0", ChannelConfig.getCodeVersion());
    }

    @Test
    public void idCardMainPrintsTheCardsDetails() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what IdCard.main prints, with autoflush on; the finally restores the real
        // System.out even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            IdCard.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so either line ending works; only indices 0 to 3 and 7 are
        // checked.
        String[] lines = printed.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals("M", lines[0]);
        assertEquals("19941115", lines[1]);
        assertEquals("11", lines[2]);
        assertEquals("15", lines[3]);
        assertEquals("湖南", lines[7]);
        assertEquals("壬申", IdCard.getGanZhiByIdCard("110105199203150011"));
    }

    @Test
    public void idCardValidationChecksLengthDigitsDateAndCheckCode() {
        assertTrue(IdCard.validateCard("11010519491231002X"));
        // Surrounding spaces and a lower-case x check character are accepted.
        assertTrue(IdCard.validateCard(" 11010519491231002x "));
        // The same digits as the first card but ending in 1 instead of X, so the check code no
        // longer matches.
        assertFalse(IdCard.validateCard("110105194912310021"));
        assertFalse(IdCard.validateCard("1101051949123100AX"));
        // The 15-character form is checked too: a bad region prefix or month 13 fails it, and a
        // 16-character number fails outright.
        assertTrue(IdCard.validateCard("110105491231002"));
        assertFalse(IdCard.validateCard("990105491231002"));
        assertFalse(IdCard.validateCard("110105491331002"));
        assertFalse(IdCard.validateCard("1101054912310021"));
        // Born in 1935; a bad month, a bad region
        assertTrue(IdCard.validateCard("110105350101001"));
        assertFalse(IdCard.validateCard("110105194913310013"));
        assertFalse(IdCard.validateCard("990105194912310015"));

        // IdCardUtils must give the same answers as IdCard on these cards.
        assertTrue(IdCardUtils.isValid(" 11010519491231002x "));
        assertFalse(IdCardUtils.isValid("110105194912310021"));
        assertTrue(IdCardUtils.isValid("110105350101001"));
        assertFalse(IdCardUtils.isValid("110105194913310013"));
        assertFalse(IdCardUtils.isValid("990105194912310015"));
    }

    @Test
    public void idCardConversionAgeAndSignsFollowTheBirthDate() {
        // A 15-digit number becomes 18 by putting 19 before its two-digit year, so 35 becomes
        // 1935, and adding a check character, here X.
        assertEquals("11010519350101001X", IdCard.convert15To18("110105350101001"));
        assertEquals("11010519350101001X", IdCardUtils.convertTo18("110105350101001"));
        assertEquals("19350101", IdCard.getBirthByIdCard("110105350101001"));

        String padded = " 11010519491231002X ";
        // The padded input shows that these sign helpers trim like validateCard; the three results
        // are compared as one string.
        assertEquals("牛魔羯座己丑", IdCard.getZodiacByIdCard(padded) + IdCard.getConstellationByIdCard(padded) + IdCard.getGanZhiByIdCard(padded));
        assertEquals("牛魔羯座己丑", IdCardUtils.getZodiac(padded) + IdCardUtils.getConstellation(padded) + IdCardUtils.getGanZhi(padded));
        assertEquals("壬申", IdCardUtils.getGanZhi("110105199203150011"));

        // Thirty years ago tomorrow: the birthday is still to come
        LocalDate birth = LocalDate.now().minusYears(30).plusDays(1);
        String card = "110105" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
        // Period.between counts whole years only, so with the birthday tomorrow the expected age
        // is 29, and IdCard and IdCardUtils must both match it.
        int age = Period.between(birth, LocalDate.now()).getYears();
        assertEquals(age, IdCard.getAgeByIdCard(card));
        assertEquals(age, IdCardUtils.getAge(card));
    }

    @Test
    public void httpGetsHandTheBodyOrTheFailureToTheHandler() {
        List<String> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what carries the request code given to the client and arg1 the outcome, packed
                // into one string.
                messages.add(msg.what + ":" + msg.arg1);
            }
        };
        HttpClient client = new HttpClient();
        client.getAsync(handler, "https://api.game-sdk.example/user/api/sdk_config", 1);
        client.getAsync(handler, "https://api.game-sdk.example:1/", 2);
        client.getInBackground(handler, "https://api.game-sdk.example:1/", 3);
        await(() -> messages.size() == 3);
        // Replies arrive in no fixed order, so only membership is checked: the config URL gives
        // arg1 1, while the port 1 URL gets no answer and both methods report 0.
        assertTrue(messages.containsAll(List.of("1:1", "2:0", "3:0")));
    }

    @Test
    public void dateToTimestampParsesItsFormatAndRefusesOthers() {
        // GregorianCalendar months count from zero and use the default time zone, so millis is the
        // same local date and time as the string passed next.
        long millis = new GregorianCalendar(2026, Calendar.JANUARY, 2, 3, 4, 5).getTimeInMillis();
        assertEquals(String.valueOf(millis), DateUtils.dateToTimestamp("2026-01-02 03:04:05"));
        // The failure expected is android.net.ParseException, not the java.text one, for a string
        // not shaped like the first.
        assertThrows(ParseException.class, () -> DateUtils.dateToTimestamp("02/01/2026"));
    }

    @Test
    public void signaturesSortSkipEmptiesAndAppendTheSecret() {
        startApp();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The TreeMap sorts keys, and the empty "c" and null "d" are left out, so the signed text
        // is a=1&b=2 followed by the secret pair.
        params.put("c", "");
        params.put("d", null);
        String expected = CommonUtils.md5("a=1&b=2&app_client_secret=" + AppConfig.appId);
        assertEquals(expected, RequestSigner2.getInstance().buildSignature(params));
        assertEquals(expected, RequestSigner.getInstance().sign(params));
        assertEquals("", RequestSigner2.getInstance().buildSignature(null));
        // An MD5 digest written in hex is 32 characters.
        assertEquals(32, expected.length());
    }

    @Test
    public void channelConfigIsReadOnceAndFallsBackToTheDefaults() {
        startApp();
        // With className null, loadChannelConfig reads the config and overwrites the stale
        // partnerMark; once className is set, as in the second call, partnerMark is left as it is.
        AppConfig.className = null;
        AppConfig.partnerMark = "stale";
        YlGame.loadChannelConfig(main);
        assertEquals("com.game.ylsdklibrary.channel.YingliChannel", AppConfig.className);
        assertEquals("yingli", AppConfig.partnerMark);
        assertEquals("1.0", AppConfig.codeVersion);

        AppConfig.partnerMark = "kept";
        YlGame.loadChannelConfig(main);
        assertEquals("kept", AppConfig.partnerMark);
        // AppConfig is static, so the default mark is put back for the tests that follow.
        AppConfig.partnerMark = "yingli";
    }
}
