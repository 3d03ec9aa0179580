/*
 * Boots the app under Robolectric the way a launcher tap would. It starts the shared GameServer,
 * resolves the manifest's launcher activity and builds the main Activity from that launch Intent.
 * It then builds each activity that Activity starts and lets the main looper run for a while,
 * reporting only through printed output.
 */
package com.melranor.base2020;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.GameServer;

/**
 * Starts the app as Android would, under Robolectric, with the stand-in server running, and prints
 * the app's log. Run by the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToastShadow.class)
public class AppMain {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameServer.startShared();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match and throws if no launcher activity is declared; its name is
        // only printed, because the next step builds Activity.class directly.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        System.out.println("launcher activity: " + launcher.activityInfo.name);
        android.app.Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            System.out.println("started: " + next.getComponent().getClassName() + " " + next.getExtras());
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
            // Each call takes one more Intent queued by the first activity only; activities built
            // inside the loop are never asked what they start.
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Runs about two seconds of looper time and of wall time in 20 ms steps, so work posted
        // from server replies on other threads reaches the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("app started");
    }
}
