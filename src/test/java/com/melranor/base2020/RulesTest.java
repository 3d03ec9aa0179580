/*
 * Robolectric tests of the SDK's input and state checks, run through the app against the stub game
 * server. They cover pay and role fields, calls made before init, login and register forms,
 * real-name and email forms in the account centre, the unpaid-order result screen, and the
 * interstitial ad retry budget. A form check fails with the toast named by a string resource, read
 * through message(), and the tests compare against that text. Tests that reach the server wait for
 * the reply toast; tests of checks made on the device assert on the toast at once.
 */
package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import app.ads.InterstitialAdHolder;
import app.util.DateUtils2;
import app.util.LoginStorage;

import com.game.ylsdklibrary.YlGame;
import com.tradplus.ads.mobileads.TradPlus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.GameServer;

public class RulesTest extends AppTestBase {

    /**
     * Looks up a string resource by its name and returns the text the app shows for it.
     */
    private String message(String name) {
        return main.getString(DateUtils2.getStringId(name));
    }

    /**
     * Returns a copy of base with one key replaced, so base stays valid for the next case.
     */
    private static Map<String, String> with(Map<String, String> base, String key, String value) {
        Map<String, String> map = new HashMap<>(base);
        map.put(key, value);
        return map;
    }

    /** Each call with the field blanked shows the field's message and dispatches nothing. */
    private void assertChecks(BiConsumer<android.app.Activity, Map<String, String>> call, Map<String, String> valid, String... fieldsAndMessages) {
        for (int i = 0; i < fieldsAndMessages.length; i += 2) {
            String[] field = fieldsAndMessages[i].split("=");
            // Splitting a bare name on = gives one part, so the field gets the empty string. A
            // trailing = also gives one part, because split drops trailing empty strings.
            call.accept(main, with(valid, field[0], field.length > 1 ? field[1] : ""));
            // The field spec is passed as the assertion label, so a failure names the case.
            assertEquals(fieldsAndMessages[i], message(fieldsAndMessages[i + 1]), toast());
            // No started activity means the call was stopped before dispatching anything.
            assertNull(fieldsAndMessages[i], shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void payAndRoleCallsCheckTheirFieldsInOrder() throws Exception {
        startApp();
        JSONObject noProduct = new JSONObject(GameFlowTest.payment("gem100"));
        noProduct.remove("pId");
        // A payment JSON without pId throws while it is parsed, before any screen opens.
        assertThrows(JSONException.class, () -> Delegate.pay(noProduct.toString()));
        assertNull(shadowOf(main).getNextStartedActivity());

        Map<String, String> pay = new HashMap<>();
        pay.put("username", "u1");
        pay.put("order_money", "4");
        pay.put("currency_code", "USD");
        pay.put("order_no", "cp-1");
        pay.put("role_id", "r-1");
        pay.put("server_id", "s-1");
        pay.put("product_id", "p-1");
        pay.put("order_name", "100 gems");
        assertChecks(YlGame::pay, pay, "username", "ylstr_account_not_empty", "order_money", "ylstr_amount_not_empty",
                "order_money=4.99", "ylstr_money_not_integer", "currency_code", "ylstr_order_currency_code_not_empty",
                "order_no", "ylstr_order_not_empty", "server_id", "ylstr_role_id_service_not_empty",
                "product_id", "ylstr_product_id_not_empty", "order_name", "ylstr_product_id_not_empty");

        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r-1");
        role.put("role_name", "Hero");
        role.put("server_id", "s-1");
        role.put("server_name", "North");
        role.put("level", "5");
        role.put("vip_level", "2");
        role.put("role_create_time", "1700000000");
        // One list of checks is shared by the three role calls, so all three must reject the same
        // fields with the same messages.
        String[] roleChecks = {"role_name", "ylstr_role_id_role_name_not_empty", "server_id", "ylstr_service_id_service_name_not_empty",
                "vip_level", "ylstr_role_level_not_empty", "role_create_time", "ylstr_role_create_time_not_empty"};
        assertChecks(YlGame::createRole, role, roleChecks);
        assertChecks(YlGame::roleLevelUp, role, roleChecks);
        assertChecks(YlGame::enterServer, role, roleChecks);
    }

    @Test
    public void callsAreRefusedBeforeInit() throws Exception {
        // onDestroy resets the SDK to its uninitialised state, so each of the six calls below
        // refuses and logs no init once.
        YlGame.onDestroy();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        YlGame.login(activity);
        YlGame.pay(activity, new HashMap<>());
        YlGame.createRole(activity, new HashMap<>());
        YlGame.logout(activity);
        YlGame.exit(activity);
        YlGame.userGift(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Six matches, one for each call above.
        assertEquals(6, logs("ylsdk").stream().filter("no init"::equals).count());
    }

    @Test
    public void loginAndRegisterCheckTheirInput() {
        startApp();
        GameServer.Account taken = loggedIn("zed_9", "zedpass");
        // Clears the stored login so the select screen opens instead of a fast login for zed_9.
        LoginStorage.clearLoginInfo(main);
        Delegate.login("");
        android.app.Activity host = follow(main);
        click(host, "yl_btn_yingli");
        // Each row is name, password and expected message: an empty name, a three-letter name, and
        // a five-character password.
        String[][] logins = {{"", "secret1", "ylstr_username_check"}, {"abc", "secret1", "ylstr_username_length"}, {"abcd", "12345", "ylstr_pwd_length_error"}};
        for (String[] login : logins) {
            type(host, "et_username", login[0]);
            type(host, "et_password", login[1]);
            click(host, "btn_login");
            assertEquals(message(login[2]), toast());
        }

        click(host, "btn_view_reg");
        // Rows are name, password, confirm and expected message. The last row uses a valid form
        // with a name already taken, so the server rejects it with its 10602 error.
        String[][] registrations = {{"abcd", "secret1", "", "ylstr_username_check"}, {"abc", "secret1", "secret1", "ylstr_username_length"},
                {"abcd", "12345", "12345", "ylstr_pwd_length_error"}, {"abcd", "secret1", "12345", "ylstr_pwd_length_error"},
                {"abcd", "secret1", "secret2", "ylstr_pwd_confirm"}, {"zed_9", "secret1", "secret1", "ylstr_user_code_10602"}};
        for (String[] registration : registrations) {
            type(host, "et_username", registration[0]);
            type(host, "et_password", registration[1]);
            type(host, "et_confirm_password", registration[2]);
            click(host, "btn_reg");
            // Awaited because the last case waits on the server's reply.
            await(() -> message(registration[3]).equals(toast()));
        }
        // The failed registration of an existing name leaves that account's password unchanged.
        assertEquals(GameServer.md5("zedpass"), taken.passwordMd5);
    }

    @Test
    public void accountCentreChecksNameIdCardEmailAndCode() {
        startApp();
        login("nia_1", "niapass1");
        YlGame.userRealName(main);
        android.app.Activity host = follow(main);
        type(host, "et_real_name", "Nia");
        // A Latin name is rejected before the ID number is checked.
        type(host, "et_identify_code", "11010519491231002X");
        click(host, "btn_sure_real_name");
        assertEquals(message("ylstr_chinese_error"), toast());
        type(host, "et_real_name", "张三");
        // This ID number differs only in its last character from the one UserCenterTest binds
        // successfully, and it is rejected.
        type(host, "et_identify_code", "110105194912310021");
        click(host, "btn_sure_real_name");
        assertEquals(message("ylstr_identity_error"), toast());

        YlGame.userBindEmail(main);
        android.app.Activity bind = follow(main);
        type(bind, "et_email", "not-an-email");
        click(bind, "btn_get_email_code");
        assertEquals(message("ylstr_email_error"), toast());
        type(bind, "et_email", "nia@example.com");
        click(bind, "btn_sure_bind_email");
        assertEquals(message("ylstr_code_not_empty"), toast());
        type(bind, "et_email_code", "000000");
        click(bind, "btn_sure_bind_email");
        // A wrong code reaches the server, which replies with its 10703 error, and the email stays
        // unbound.
        await(() -> message("ylstr_user_code_10703").equals(toast()));
        assertEquals(0, server.accounts.get("nia_1").bindEmail);

        // With isBindEmail set, the same call opens the change-email form, which also validates
        // the old address.
        YlGame.isBindEmail = 1;
        YlGame.userBindEmail(main);
        android.app.Activity change = follow(main);
        type(change, "et_old_email", "Nia@Example");
        type(change, "et_email", "nia@example.com");
        click(change, "btn_sure_bind_email");
        assertEquals(message("ylstr_email_error"), toast());
    }

    @Test
    public void unpaidOrderReportsTheStatusAndBackCancelsTheOrder() throws Exception {
        startApp();
        login("oli_1", "olipass1");
        Delegate.submitRoleData(GameFlowTest.role("Unknown"));
        Delegate.pay(GameFlowTest.payment("gem100"));
        android.app.Activity host = follow(main);
        // The payment page is started for a result on a later step, so the test waits for it.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent page = started(host);
        shadowOf(host).receiveResult(page, android.app.Activity.RESULT_CANCELED, null);
        // A key other than back must not produce a pay result.
        host.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(results.stream().noneMatch(r -> r.startsWith("pay:")));
        click(host, "tv_pay_result_failure");
        await(() -> !results.isEmpty() && results.get(results.size() - 1).startsWith("pay:"));
        assertEquals("pay:false:" + message("ylstr_pay_failure") + "\uff1a0", results.get(results.size() - 1));

        // Back on the result screen cancels the order and clears the stored key code.
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("pay:false:" + message("ylstr_cancel_order"), results.get(results.size() - 1));
        assertNull(YlGame.keyDownCode);
    }

    @Test
    public void aFailedAdLoadIsRetriedTwiceAndALoadRestoresTheBudget() {
        startApp();
        // With an empty app id every load fails. The budget reads 2 after the constructor's failed
        // load and drops by one with each manual failed load.
        TradPlus.invoker().initSDK(main, "");
        InterstitialAdHolder holder = new InterstitialAdHolder(main, "unit-2");
        try {
            await(() -> holder.retryCount == 2);
            holder.interstitial.load();
            await(() -> holder.retryCount == 1);
            holder.interstitial.load();
            await(() -> holder.retryCount == 0);
            // With the app id from resources the load succeeds, which resets the budget to 3.
            TradPlus.invoker().initSDK(main, message("tradplus_appid"));
            holder.interstitial.load();
            await(() -> holder.retryCount == 3);
        } finally {
            // Destroyed in finally so a failed wait does not leave the ad holder alive.
            holder.destroy();
        }
    }
}
