package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.config.AppConfig;
import app.util.CommonUtils;
import app.util.IdCard;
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
import java.util.TreeMap;

import org.junit.Test;

public class HelpersTest extends AppTestBase {

    @Test
    public void channelHelpersLookUpResourcesKeepUserInfoAndReadTheSettings() {
        startApp();
        Context context = main.getApplicationContext();
        assertEquals(context.getResources().getIdentifier("yl_login", "layout", context.getPackageName()), ChannelGetResUtils.layoutId("yl_login"));
        assertTrue(ChannelGetResUtils.idId("btn_login") != 0);
        assertTrue(ChannelGetResUtils.drawableId("floating") != 0);
        assertEquals(context.getString(ChannelGetResUtils.stringId("ylstr_loading")), ChannelGetResUtils.getStringValue("ylstr_loading"));
        assertEquals(0, ChannelGetResUtils.colorId("ylstr_loading"));

        assertTrue(ChannelUserUtils.setUserInfo(context, "yingli", "lee_1", "leepass", "token-lee", 1, 0, 0));
        YlGame.username = null;
        assertTrue(ChannelUserUtils.getUserInfo(context));
        assertEquals("lee_1", YlGame.username);
        assertEquals(Integer.valueOf(1), YlGame.isBindIdCard);
        ChannelUserUtils.removeUserInfo(context);
        ChannelUserUtils.getUserInfo(context);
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
        System.setOut(new PrintStream(printed, true));
        try {
            IdCard.main(new String[0]);
        } finally {
            System.setOut(out);
        }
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
        assertTrue(IdCard.validateCard(" 11010519491231002x "));
        assertFalse(IdCard.validateCard("110105194912310021"));
        assertFalse(IdCard.validateCard("1101051949123100AX"));
        assertTrue(IdCard.validateCard("110105491231002"));
        assertFalse(IdCard.validateCard("990105491231002"));
        assertFalse(IdCard.validateCard("110105491331002"));
        assertFalse(IdCard.validateCard("1101054912310021"));
    }

    @Test
    public void signaturesSortSkipEmptiesAndAppendTheSecret() {
        startApp();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        params.put("d", null);
        String expected = CommonUtils.md5("a=1&b=2&app_client_secret=" + AppConfig.userId);
        assertEquals(expected, RequestSigner2.getInstance().buildSignature(params));
        assertEquals(expected, RequestSigner.getInstance().sign(params));
        assertEquals("", RequestSigner2.getInstance().buildSignature(null));
        assertEquals(32, expected.length());
    }

    @Test
    public void channelConfigIsReadOnceAndFallsBackToTheDefaults() {
        startApp();
        AppConfig.orderNo = null;
        AppConfig.productName = "stale";
        YlGame.loadChannelConfig(main);
        assertEquals("com.game.ylsdklibrary.channel.YingliChannel", AppConfig.orderNo);
        assertEquals("yingli", AppConfig.productName);
        assertEquals("1.0", AppConfig.serverId);

        AppConfig.productName = "kept";
        YlGame.loadChannelConfig(main);
        assertEquals("kept", AppConfig.productName);
        AppConfig.productName = "yingli";
    }
}
