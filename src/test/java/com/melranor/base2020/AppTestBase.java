package com.melranor.base2020;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.os.Bundle;
import android.os.Looper;

import com.game.ylsdklibrary.YlGame;
import com.game.ylsdklibrary.channel.GlobalCallbackEventListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.util.DateUtils2;
import app.util.LoginStorage;
import stubserver.GameServer;

/**
 * Starts the app as its manifest does, with the stand-in server running, and follows the
 * activities it starts the way Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToastShadow.class)
public abstract class AppTestBase {
    protected static GameServer server;
    protected ActivityController<Activity> mainController;
    protected Activity main;
    /** What the SDK reported to the game's listener, in order, e.g. "pay:true:<msg>". */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = GameServer.startShared();
    }

    @After
    public void stopApp() {
        if (mainController != null && !main.isDestroyed()) {
            mainController.pause().stop().destroy();
        }
        YlGame.payPartnerMark = "yingli";
    }

    /** Starts the launcher activity, follows the channel's init and waits for the pay config. */
    protected Activity startApp() {
        YlGame.payPlatform = null;
        mainController = Robolectric.buildActivity(Activity.class).setup();
        main = mainController.get();
        record();
        android.app.Activity init = follow(main);
        await(() -> init.isFinishing() && YlGame.payPlatform != null);
        return main;
    }

    /** Records each report to the game's listener, then hands it on to the app's own listener. */
    protected void record() {
        GlobalCallbackEventListener app = YlGame.globalCallbackEventListener;
        YlGame.globalCallbackEventListener = new GlobalCallbackEventListener() {
            @Override
            public void onInitFinished(boolean z) {
                results.add("init:" + z);
                app.onInitFinished(z);
            }

            @Override
            public void onLoginFinished(boolean z, Bundle bundle) {
                results.add("login:" + z);
                app.onLoginFinished(z, bundle);
            }

            @Override
            public void onExitFinished(boolean z) {
                results.add("exit:" + z);
                app.onExitFinished(z);
            }

            @Override
            public void onLogoutFinished(boolean z) {
                results.add("logout:" + z);
                app.onLogoutFinished(z);
            }

            @Override
            public void onPayFinished(boolean z, Bundle bundle) {
                results.add("pay:" + z + ":" + bundle.getString("msg"));
                app.onPayFinished(z, bundle);
            }

            @Override
            public void onAdFinished(String str) {
                results.add("ad:" + str);
                app.onAdFinished(str);
            }
        };
    }

    /** Builds the activity that {@code from} started last, from its Intent. */
    @SuppressWarnings("unchecked")
    protected android.app.Activity follow(android.app.Activity from) {
        Intent intent = started(from);
        assertNotNull("no activity was started", intent);
        try {
            Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the Intent of the activity that {@code from} started last. */
    protected static Intent started(android.app.Activity from) {
        ShadowActivity shadow = shadowOf(from);
        Intent intent = shadow.getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        if (intent != null && forResult != null && forResult.intent.filterEquals(intent)) {
            shadow.getNextStartedActivityForResult();
        }
        return intent;
    }

    /** Runs the main looper until the condition holds, while server answers arrive. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static View view(android.app.Activity activity, String idName) {
        return activity.findViewById(DateUtils2.getIdId(idName));
    }

    protected static void click(android.app.Activity activity, String idName) {
        View view = view(activity, idName);
        assertNotNull(idName + " is not shown", view);
        view.performClick();
    }

    protected static void type(android.app.Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected static String text(android.app.Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Messages sent to Unity, as the stand-in engine logs them. */
    protected static List<String> unity() {
        return logs("Unity");
    }

    protected static boolean unityGot(String event) {
        for (String message : unity()) {
            if (message.contains("\"event\":\"" + event + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Analytics events, as the stand-in Firebase logs them. */
    protected static boolean eventLogged(String prefix) {
        for (String message : logs("FA")) {
            if (message.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the result that {@code started} set to the activity that started it. */
    protected static void returnResult(android.app.Activity from, android.app.Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Logs in through Unity's call, by the fast login of an account stored on the device. */
    protected GameServer.Account login(String username, String password) {
        GameServer.Account account = loggedIn(username, password);
        Delegate.login("");
        android.app.Activity host = follow(main);
        await(host::isFinishing);
        return account;
    }

    /** The server's account of that name, made if it has none, with that password. */
    protected static GameServer.Account account(String username, String password) {
        GameServer.Account account = server.accounts.get(username);
        if (account == null) {
            account = new GameServer.Account();
            account.username = username;
            server.accounts.put(username, account);
        }
        account.passwordMd5 = GameServer.md5(password);
        return account;
    }

    /** An account on the server that the app has stored as logged in. */
    protected GameServer.Account loggedIn(String username, String password) {
        GameServer.Account account = account(username, password);
        account.accessToken = "token-" + username;
        LoginStorage.saveLoginInfo(main.getApplicationContext(), "yingli", username, password, account.accessToken,
                account.bindIdCard, account.bindEmail, account.bindMobile);
        return account;
    }
}
