/*
 * Robolectric tests that drive the SDK's login screens against the local stub game server, one
 * sign-in path per test: guest, account, register, forgotten password, stored-account fast login,
 * Google and Facebook. Each test opens the screen through Delegate.login, taps views by their
 * resource names and waits for the server round trip. It then checks three kinds of state: the
 * server's account records, the static YlGame fields, and the messages sent to Unity. Tests that
 * stop or replace the server restart it in a finally block, so the next test finds it on its usual
 * keystore.
 */
package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.facebook.internal.CallbackManagerImpl;
import com.game.ylsdklibrary.YlGame;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.util.DateUtils2;
import app.util.LoginStorage;
import stubserver.GameServer;

public class LoginTest extends AppTestBase {

    /**
     * Starts the app, asks for a login, and returns the login activity that main opened as a
     * result.
     */
    private android.app.Activity openLogin() {
        startApp();
        Delegate.login("");
        return follow(main);
    }

    /**
     * Counts Unity messages that carry the login-info marker. Each successful login sends one, so
     * the count tells exactly how many logins succeeded, including zero after failures.
     */
    private int loginInfos() {
        int count = 0;
        for (String message : unity()) {
            count += message.contains("Common_Android_SDK_Login_Info") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void delegateLoginShowsTheLoginSelectScreen() {
        android.app.Activity host = openLogin();
        assertNotNull(view(host, "yl_btn_quick_login"));
        assertNotNull(view(host, "yl_btn_google"));
        assertTrue(eventLogged("show_select_login_view"));
    }

    @Test
    public void guestGetsANewAccountThenLogsInAgainWithIt() {
        android.app.Activity host = openLogin();
        click(host, "yl_btn_quick_login");
        // The guest account is created by a server call, so the test waits for the save screen
        // before reading the generated name and password.
        await(() -> view(host, "yl_btn_save") != null);
        String username = text(host, "et_username");
        String password = text(host, "et_password");
        // The server keeps only the MD5 of the password, while the screen shows the plain one, so
        // hashing the shown text must match the stored value.
        assertEquals(GameServer.md5(password), server.accounts.get(username).passwordMd5);

        click(host, "yl_btn_save");
        // Checked without await because saving finishes the activity straight away.
        assertTrue(host.isFinishing());
        Context context = main.getApplicationContext();
        assertEquals(username, LoginStorage.getGuestUser(context)[0]);
        assertEquals(1, loginInfos());
        // The last Unity message must carry the server access token issued to this new guest
        // account.
        assertTrue(unity().get(unity().size() - 1).contains(server.accounts.get(username).serverAccessToken));
        assertTrue(eventLogged("sign_up"));

        // Clearing the stored login makes the next login show the select screen again instead of
        // the stored-account screen.
        LoginStorage.clearLoginInfo(context);
        Delegate.login("");
        android.app.Activity again = follow(main);
        click(again, "yl_btn_quick_login");
        // The guest name is now saved on the device, so quick login goes straight through with no
        // save screen and reuses the same name.
        await(() -> again.isFinishing());
        assertEquals(2, loginInfos());
        assertEquals(username, YlGame.username);
    }

    @Test
    public void accountLoginRemembersTheAccountAndReportsAFailedLogin() {
        android.app.Activity host = openLogin();
        account("alice1", "secret1");
        click(host, "yl_btn_yingli");
        // The account form opens with an empty name because no account has been remembered yet.
        assertEquals("", text(host, "et_username"));
        type(host, "et_username", "alice1");
        type(host, "et_password", "secret1");
        click(host, "btn_login");
        await(host::isFinishing);
        assertEquals(1, loginInfos());

        // An older account on this device comes first in the list; the last one is selected.
        LoginStorage.saveForeverUser(main.getApplicationContext(), "zed_9", "zedpass");
        LoginStorage.clearLoginInfo(main.getApplicationContext());
        Delegate.login("");
        android.app.Activity again = follow(main);
        click(again, "yl_btn_yingli");
        Spinner accounts = (Spinner) view(again, "spinner_user");
        // alice1 was saved after zed_9 by the successful login, so it is the last entry and the
        // selected one.
        assertEquals("alice1", accounts.getSelectedItem());
        // The password is filled in for the selected account only after the spinner selects it,
        // hence the wait.
        await(() -> text(again, "et_password").equals("secret1"));
        assertEquals("alice1", text(again, "et_username"));

        type(again, "et_password", "wrong-password");
        click(again, "btn_login");
        await(() -> unityGot("Common_Android_SDK_Login_Fail"));
        // A wrong password leaves the activity open and shows the user-or-password error toast.
        assertEquals(again.getString(DateUtils2.getStringId("ylstr_pwd_or_user_error")), toast());
        assertFalse(again.isFinishing());
    }

    /** The register form, filled in with that name and password. */
    private android.app.Activity openRegisterForm(String username, String password) {
        android.app.Activity host = openLogin();
        click(host, "yl_btn_yingli");
        click(host, "btn_view_reg");
        type(host, "et_username", username);
        type(host, "et_password", password);
        type(host, "et_confirm_password", password);
        return host;
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        android.app.Activity host = openRegisterForm("bob_new", "password1");
        click(host, "btn_reg");
        await(host::isFinishing);
        assertEquals(GameServer.md5("password1"), server.accounts.get("bob_new").passwordMd5);
        assertEquals("bob_new", YlGame.username);
        assertEquals(1, loginInfos());
        // Registration logs the sign_up event with yingli as its platform.
        assertTrue(eventLogged("sign_up {reg_platform=yingli}"));
    }

    @Test
    public void aRegisterOrGuestReplyWithoutTheSessionIsReportedAsAFailedLogin() throws Exception {
        android.app.Activity host = openRegisterForm("dan_new", "password1");
        // The stub server must be stopped first, because the replacement listens on the same
        // address and port 443.
        server.stop();
        HttpsServer lacking = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        try {
            lacking.setHttpsConfigurator(new HttpsConfigurator(GameServer.tls(GameServer.KEYSTORE)));
            // Every path gets a bare success reply with no session data. Register and guest login
            // must both treat this as a failed login.
            lacking.createContext("/", exchange -> {
                byte[] reply = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            lacking.start();
            click(host, "btn_reg");
            await(() -> unityGot("Common_Android_SDK_Login_Fail"));
            assertFalse(host.isFinishing());

            Delegate.login("");
            android.app.Activity guest = follow(main);
            click(guest, "yl_btn_quick_login");
            // The register failure already sent one fail message, so a count of two shows the
            // guest login failed too.
            await(() -> unity().stream().filter(m -> m.contains("Common_Android_SDK_Login_Fail")).count() == 2);
        } finally {
            lacking.stop(0);
            server.start(GameServer.KEYSTORE);
        }
        // Neither login succeeded, so no login-info message was sent.
        assertEquals(0, loginInfos());
    }

    @Test
    public void forgotPasswordSendsACodeResetsThePasswordAndTheNewOneLogsIn() {
        android.app.Activity host = openLogin();
        GameServer.Account account = account("carol1", "oldpass1");
        // With a bound email on the account, the reset code is sent to that address.
        account.email = "carol@example.com";
        account.bindEmail = 1;
        click(host, "yl_btn_yingli");
        click(host, "tv_btn_forget_pwd");
        // The spinner must have laid out its selected view before the form is usable.
        await(() -> ((Spinner) view(host, "spinner_type")).getSelectedView() != null);
        type(host, "et_username", "carol1");
        click(host, "btn_get_code");
        await(() -> server.sentCodes.containsKey("carol1"));
        // The toast names the address the code went to, so its ending is checked.
        await(() -> toast() != null && toast().endsWith("carol@example.com"));

        type(host, "et_code", server.sentCodes.get("carol1").code);
        type(host, "et_pwd", "newpass1");
        type(host, "et_pwd_2", "newpass1");
        click(host, "btn_forget_commit");
        // The reset is an asynchronous server call, so the test waits until the stored hash
        // changes.
        await(() -> GameServer.md5("newpass1").equals(account.passwordMd5));
        await(() -> host.getString(DateUtils2.getStringId("ylstr_reset_success")).equals(toast()));

        Delegate.login("");
        android.app.Activity again = follow(main);
        click(again, "yl_btn_yingli");
        type(again, "et_username", "carol1");
        type(again, "et_password", "newpass1");
        click(again, "btn_login");
        await(again::isFinishing);
        assertEquals("carol1", YlGame.username);
    }

    @Test
    public void storedAccountLogsInByItselfUnlessTheAccountIsChanged() {
        startApp();
        loggedIn("dave1", "davepass");
        // Kept so the test can show that the automatic login reached the server, which issues a
        // new token.
        String oldToken = server.accounts.get("dave1").accessToken;
        Delegate.login("");
        android.app.Activity host = follow(main);
        // A stored account opens the fast-login screen showing its name, and that screen logs in
        // without any tap.
        assertEquals("dave1", text(host, "tv_username"));
        await(host::isFinishing);
        assertEquals(1, loginInfos());
        assertNotEquals(oldToken, server.accounts.get("dave1").accessToken);

        Delegate.login("");
        android.app.Activity again = follow(main);
        click(again, "tv_fast_change_account");
        assertNotNull(view(again, "yl_btn_quick_login"));
        // Waits 2.5 seconds of wall time so any pending automatic login would have fired. The
        // count staying at 1 shows that changing the account stopped it.
        long end = System.currentTimeMillis() + 2500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, loginInfos());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aFailedFastLoginIsReportedAndTheAccountCanBeChanged() throws Exception {
        startApp();
        GameServer.Account account = loggedIn("pia_1", "piapass1");
        // With the name removed, the server's login reply lacks it, and the fast login must report
        // a failure.
        account.username = null;
        Delegate.login("");
        android.app.Activity host = follow(main);
        await(() -> unityGot("Common_Android_SDK_Login_Fail"));
        click(host, "tv_fast_change_account");
        assertNotNull(view(host, "yl_btn_quick_login"));

        account.username = "pia_1";
        // Restoring the name but stopping the server makes the second fast login fail on the
        // network instead, which is the second fail message awaited below.
        server.stop();
        try {
            Delegate.login("");
            android.app.Activity again = follow(main);
            await(() -> unity().stream().filter(m -> m.contains("Common_Android_SDK_Login_Fail")).count() == 2);
            click(again, "tv_fast_change_account");
            assertNotNull(view(again, "yl_btn_quick_login"));
        } finally {
            server.start(GameServer.KEYSTORE);
        }
        assertEquals(0, loginInfos());
    }

    /** A platform user whose server account has lost its name, so the login reply lacks it. */
    private static void brokenPlatformUser(String key) {
        // key.hashCode() gives each platform key its own account name, for example broken_
        // followed by the hash of google:g-123.
        account("broken_" + key.hashCode(), "x").username = null;
        server.platformUsers.put(key, "broken_" + key.hashCode());
    }

    @Test
    public void googleSignInReachesThePlatformLogin() {
        android.app.Activity host = openLogin();
        click(host, "yl_btn_google");
        // A dialog is shown while the Google sign-in activity is running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent signIn = started(host);
        // A cancelled sign-in logs the google_login_error12501 event and dismisses the dialog.
        shadowOf(host).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(eventLogged("google_login_error12501"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The next sign-in maps to an account with no name, so the platform login fails and the
        // activity stays open.
        brokenPlatformUser("google:g-123");
        click(host, "yl_btn_google");
        signIn = started(host);
        shadowOf(host).receiveResult(signIn, android.app.Activity.RESULT_OK,
                new Intent().putExtra("id", "g-123").putExtra("id_token", "google-token"));
        await(() -> unityGot("Common_Android_SDK_Login_Fail"));
        assertFalse(host.isFinishing());

        // With the mapping gone, the server creates a new account for this Google id, which logs a
        // sign_up event.
        server.platformUsers.remove("google:g-123");
        click(host, "yl_btn_google");
        await(host::isFinishing);
        assertEquals("google", YlGame.loginPlatform);
        assertEquals(YlGame.username, server.platformUsers.get("google:g-123"));
        assertEquals(1, loginInfos());
        assertTrue(eventLogged("sign_up {reg_platform=google}"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookSignInReachesThePlatformLogin() {
        android.app.Activity host = openLogin();
        click(host, "yl_btn_facebook");
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The Facebook login activity is started with the Facebook SDK's login request code.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), request.requestCode);
        Intent signIn = started(host);
        shadowOf(host).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(eventLogged("facebook_login_cancel"));
        // A cancelled Facebook login logs an event but leaves no user logged in.
        assertNull(YlGame.username);

        brokenPlatformUser("facebook:fb-9");
        click(host, "yl_btn_facebook");
        signIn = started(host);
        shadowOf(host).receiveResult(signIn, android.app.Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-9").putExtra("access_token", "fb-token"));
        await(() -> unityGot("Common_Android_SDK_Login_Fail"));
        assertFalse(host.isFinishing());

        server.platformUsers.remove("facebook:fb-9");
        click(host, "yl_btn_facebook");
        await(host::isFinishing);
        assertEquals("facebook", YlGame.loginPlatform);
        assertEquals(YlGame.username, server.platformUsers.get("facebook:fb-9"));
        assertEquals(1, loginInfos());
    }
}
