/*
 * Drives whole game flows through the calls Unity makes on Delegate and Bridge, against the shared
 * GameServer. Each test checks what reaches the game's listener, the Unity log, the analytics log
 * and the server's orders. The flows covered are role submission, the web pay path and the store
 * pay path, ads, exit, logout, the splash screen and custom events. Most tests follow the activity
 * the SDK starts from main, then wait on the main looper for server replies.
 */
package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.game.ylsdklibrary.YlGame;
import com.game.ylsdklibrary.channel.SplashCallbackEventListener;
import com.teldanex.proxy.classs.Bridge;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;

import app.util.DateUtils2;
import app.util.LoginStorage;
import stubserver.GameServer;

public class GameFlowTest extends AppTestBase {

    /**
     * Role JSON in the keys submitRoleData reads; roleId "r-1", roleLevel 5 and rawset "s-1" are
     * what later appear in analytics as character, level and server_id.
     */
    static String role(String submitType) throws Exception {
        return new JSONObject().put("submitType", submitType).put("serverName", "North").put("roleName", "Hero")
                .put("roleId", "r-1").put("gold_ingot", 100).put("vip", 2).put("roleLevel", 5).put("rawset", "s-1")
                .put("roleCreateTime", 1700000000L).put("thirdUid", "u-1").toString();
    }

    /**
     * Payment JSON with money 4.99 and the caller's pId; the server later sees the name as
     * order_name and the money cut to "4".
     */
    static String payment(String productId) throws Exception {
        return new JSONObject().put("haveCoin", 100).put("vipLevel", 2).put("order", "cp-77").put("name", "100 gems")
                .put("des", "A bag of gems").put("pId", productId).put("money", 4.99).toString();
    }

    /** Unity's role submission; "Unknown" only fills the shared role that a payment sends. */
    private void submitRole(String submitType) throws Exception {
        Delegate.submitRoleData(role(submitType));
    }

    @Test
    public void roleDataReachesAnalytics() throws Exception {
        startApp();
        loggedIn("erin1", "erinpass");
        // Each submission starts an SDK activity from main that has already finished by the time
        // its setup returns.
        submitRole("CreateRole");
        assertTrue(follow(main).isFinishing());
        assertTrue(eventLogged("level_up {character=r-1, level=5}"));
        submitRole("EnterGame");
        assertTrue(follow(main).isFinishing());
        // server_id is filled from the rawset value of the role JSON.
        assertTrue(eventLogged("enter_server {character=r-1, level=5, server_id=s-1}"));
        submitRole("LevelUp");
        assertTrue(follow(main).isFinishing());
        // CreateRole and LevelUp each log level_up, so two are expected; EnterGame logs
        // enter_server instead.
        assertEquals(2, logs("FA").stream().filter(m -> m.startsWith("level_up")).count());
    }

    private static void payOnThePage(Uri page) throws Exception {
        // Rebuilds the page address without its query and posts trade_no as the form body, which
        // makes the server mark that order paid.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getAuthority() + page.getPath()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("trade_no=" + page.getQueryParameter("trade_no")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void yingliPayGoesFromOrderToPayPageToResultScreenToStatus() throws Exception {
        startApp();
        login("fay1", "faypass");
        submitRole("Unknown");
        Delegate.pay(payment("gem100"));
        android.app.Activity host = follow(main);
        // The host opens the pay page for a result only after the server answers the order
        // request, so this waits for that Intent.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent page = started(host);
        GameServer.Order order = server.orders.get(YlGame.tradeNo);
        assertEquals("100 gems", order.params.get("order_name"));
        // 4.99 reaches the server as "4", and the product id gains a "ror." prefix.
        assertEquals("4", order.params.get("order_money"));
        assertEquals("ror.gem100", order.params.get("product_id"));
        assertEquals(Uri.parse("http://h5pay.studio.example/pay?trade_no=" + YlGame.tradeNo), page.getData());

        payOnThePage(page.getData());
        assertTrue(order.paid);
        // The page's result is handed to host by hand as RESULT_OK; host then shows its result
        // screen, and clicking the success view finishes it and reports pay:true with the success
        // string.
        shadowOf(host).receiveResult(page, android.app.Activity.RESULT_OK, null);
        click(host, "tv_pay_result_success");
        assertTrue(host.isFinishing());
        await(() -> results.stream().anyMatch(r -> r.startsWith("pay:")));
        assertTrue(results.contains("pay:true:" + host.getString(DateUtils2.getStringId("ylstr_pay_success"))));
    }

    @Test
    public void googlePayStaysUnpaidUnlessTheStorePays() throws Exception {
        startApp();
        login("gus1", "guspass");
        submitRole("Unknown");
        // Switches to the store pay path; stopApp sets the mark back after the test.
        YlGame.payPartnerMark = "google";
        // Billing prices are in micros, so 4990000 is 4.99 USD, which the success event reports as
        // amount 4.
        BillingClient.addTestProduct("ror.gem100", "100 gems", 4990000L, "USD");
        Delegate.pay(payment("gem100"));
        android.app.Activity host = follow(main);
        await(host::isFinishing);
        // With a store that does not pay, the purchase ends as a cancel: the failure event is
        // logged, the order stays unpaid and the listener hears nothing.
        assertTrue(eventLogged("payment_failed_cancel"));
        assertFalse(server.orders.get(YlGame.tradeNo).paid);
        assertTrue(results.stream().noneMatch(r -> r.startsWith("pay:")));

        // The store pays only inside the try; the finally turns this off so later tests start with
        // a store that does not pay.
        BillingClient.setTestPays(true);
        try {
            Delegate.pay(payment("gem100"));
            android.app.Activity paying = follow(main);
            await(paying::isFinishing);
        } finally {
            BillingClient.setTestPays(false);
        }
        // tradeNo now names the second order, made by the second pay call.
        GameServer.Order order = server.orders.get(YlGame.tradeNo);
        assertTrue(order.paid);
        assertEquals("100 gems", order.params.get("order_name"));
        assertTrue(results.get(results.size() - 1).startsWith("pay:true:"));
        assertTrue(eventLogged("payment_success {amount=4, currency=USD, tradeNo=" + YlGame.tradeNo));
    }

    @Test
    public void eachAdShowRewardsAndReachesUnity() {
        startApp();
        Bridge.showAD("3");
        // Index 0 is the init report; one show gives Shown, Rewarded and Dismissed straight away.
        assertEquals(List.of("ad:Shown", "ad:Rewarded", "ad:Dismissed"), results.subList(1, 4));
        // The next ad loads after the first show, so waiting for a fifth report lets ad:Loaded
        // arrive before the second show.
        await(() -> results.size() > 4);
        Bridge.showAD("8");
        assertEquals(List.of("ad:Loaded", "ad:Shown", "ad:Rewarded", "ad:Dismissed"), results.subList(4, 8));
        List<String> shows = unity().stream().filter(m -> m.contains("OnAdShow")).collect(Collectors.toList());
        assertEquals(2, shows.size());
        // Unity gets one OnAdShow per show, with data1 carrying the argument given to showAD.
        assertTrue(shows.get(0).contains("\"event\":\"OnAdShow\",\"data1\":\"3\""));
        assertTrue(shows.get(1).contains("\"event\":\"OnAdShow\",\"data1\":\"8\""));
    }

    @Test
    public void exitConfirmReportsAndCancelOnlyCloses() {
        startApp();
        loggedIn("hal1", "halpass");
        Delegate.exit();
        android.app.Activity host = follow(main);
        // Cancel finishes the host without reporting exit, and the stored username stays.
        click(host, "btn_cancel");
        assertTrue(host.isFinishing());
        assertFalse(unityGot("Common_Android_SDK_Exit"));
        assertEquals("hal1", YlGame.username);

        Delegate.exit();
        android.app.Activity again = follow(main);
        click(again, "btn_exit");
        assertTrue(again.isFinishing());
        assertTrue(results.contains("exit:true"));
        assertTrue(unityGot("Common_Android_SDK_Exit"));
        assertNull(YlGame.username);
    }

    @Test
    public void logoutReachesUnityAndClearsTheStoredLogin() {
        startApp();
        loggedIn("ivy1", "ivypass");
        Delegate.logout();
        android.app.Activity host = follow(main);
        assertTrue(host.isFinishing());
        assertTrue(unityGot("Common_Android_Need_Back_To_Login"));
        assertTrue(eventLogged("logout"));
        // Reloading the stored state after logout gives no current username, while usernameEver
        // still holds the last account name.
        LoginStorage.restoreLoginState(main.getApplicationContext());
        assertNull(YlGame.username);
        assertEquals("ivy1", YlGame.usernameEver);
    }

    @Test
    public void splashReportsItsEnd() {
        startApp();
        List<Boolean> ends = new ArrayList<>();
        YlGame.splash(main, new SplashCallbackEventListener() {
            @Override
            public void onSplashFinished(boolean z) {
                ends.add(z);
            }
        });
        android.app.Activity splash = follow(main);
        // splash does not call the listener at once; it fires with true only after the main looper
        // runs, and the splash activity then finishes.
        assertTrue(ends.isEmpty());
        await(() -> !ends.isEmpty());
        assertEquals(List.of(true), ends);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logEventLogsTheEventAndRefusesAnEmptyName() {
        startApp();
        loggedIn("jon1", "jonpass");
        YlGame.logEvent(main, "tutorial_done", "{\"step\":3}");
        // The event carries the JSON text as extend_data plus the logged-in username.
        assertTrue(eventLogged("tutorial_done {extend_data={\"step\":3}, username=jon1}"));
        // The FA count is kept so the empty-name call can be shown to log nothing and only toast.
        int logged = logs("FA").size();
        YlGame.logEvent(main, "", "{\"step\":4}");
        assertEquals(main.getString(DateUtils2.getStringId("ylstr_event_name_empty")), toast());
        assertEquals(logged, logs("FA").size());
    }
}
