/*
 * Checks app start-up against the shared GameServer. It covers channel init and the pay platform,
 * and shows that destroying the main activity turns SDK calls away until the next start. It also
 * shows that a switch-account token is spent by one following login, and how the Android id and
 * GUID helpers answer.
 */
package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.util.Base64;

import com.game.ylsdklibrary.YlGame;
import com.teldanex.proxy.classs.Bridge;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {
    @Test
    public void startInitsTheChannelAppliesThePayConfigAndLoadsTheAd() {
        // Application resolves to this package's class, since no other is imported, so this checks
        // the manifest's application entry.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        startApp();
        assertTrue(YlGame.initialized);
        assertEquals("h5", YlGame.payPlatform);
        assertEquals("init:true", results.get(0));
        // Only a loaded ad shows; it loads once the ad SDK was inited with the app's id.
        YlGame.adShow(main, 1);
        assertTrue(results.contains("ad:Shown"));
    }

    @Test
    public void afterOnDestroyCallsAreRefusedUntilInit() {
        startApp();
        // Destroying the main activity alone resets initialized and drops interstitialAd, so the
        // login below only logs "no init" under the ylsdk tag and starts nothing.
        mainController.pause().stop().destroy();
        assertFalse(YlGame.initialized);
        assertNull(YlGame.interstitialAd);
        Delegate.login("");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(logs("ylsdk").contains("no init"));

        startApp();
        Delegate.login("");
        assertEquals(com.game.ylsdklibrary.YlGameActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void switchAccountTokenIsHandedToTheNextLogin() throws Exception {
        startApp();
        Bridge.onSwitchAccount(new JSONObject().put("token", "abc"));
        assertTrue(unityGot("Common_Android_Need_Back_To_Login"));
        String token = Delegate.savedToken;
        // savedToken is Base64 text of a UTF-8 JSON object carrying the token and a type field.
        JSONObject sent = new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("abc", sent.getString("token"));
        assertEquals("yingli", sent.getString("type"));

        // The first login after a switch uses the saved token: it starts no activity, sends login
        // info to Unity and empties savedToken, so the second login starts the login activity
        // again.
        Delegate.login("");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(unity().get(unity().size() - 1).contains("Common_Android_SDK_Login_Info"));
        assertEquals("", Delegate.savedToken);
        Delegate.login("");
        assertEquals(com.game.ylsdklibrary.YlGameActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void androidIdAndGuid() {
        startApp();
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c");
        assertEquals("1a2b3c", Delegate.GetAndroidID());
        assertEquals("1a2b3c", main.GetAndroidID());
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "9774D56D682E549C");
        // For this particular id value GetAndroidID answers with an empty string instead of the
        // id.
        assertEquals("", Delegate.GetAndroidID());
        String guid = Delegate.GetNewGuid();
        // Round-tripping through UUID.fromString proves the canonical lower-case, hyphenated form;
        // a second call through main must give a different value.
        assertEquals(guid, UUID.fromString(guid).toString());
        assertNotEquals(guid, main.GetNewGuid());
    }
}
