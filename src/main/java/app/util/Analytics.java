/*
 * Forwards each tracking call unchanged to the FirebaseTracker singleton. That singleton is built
 * from the application context taken from the first Activity passed to getInstance. Keeping only
 * the application context means the singleton does not hold on to that Activity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

public class Analytics {
    public static Analytics instance;
    public Context context;

    public Analytics(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    /**
     * Double-checked creation: only the first caller's Activity is used, and later arguments are
     * ignored, so every caller gets the same instance.
     */
    public static Analytics getInstance(Activity activity) {
        if (null == instance) {
            synchronized (Analytics.class) {
                if (null == instance) {
                    instance = new Analytics(activity);
                }
            }
        }
        return instance;
    }

    public void trackSignUp(String method) {
        FirebaseTracker.getInstance(context).trackSignUp(method);
        // A sign-up is reported to Firebase and also as a login event.
        FirebaseTracker.getInstance(context).trackLogin(method);
    }

    public void trackCustomEvent(String userName, String tradeNo, String event) {
        FirebaseTracker.getInstance(context).trackCustomEvent(userName, tradeNo, event);
    }

    public void trackEnterServer(String level, String character, String serverId) {
        FirebaseTracker.getInstance(context).trackEnterServer(level, character, serverId);
    }

    public void trackLogin(String method) {
        FirebaseTracker.getInstance(context).trackLogin(method);

    }

    public void trackLogout() {
        FirebaseTracker.getInstance(context).trackLogout();
    }

    public void trackLevelUp(String level, String character) {
        FirebaseTracker.getInstance(context).trackLevelUp(level, character);
    }

    /**
     * The values pass through as strings, and FirebaseTracker puts each one into the
     * payment_success event, including empty ones.
     */
    public void trackPayment(String userName, String tradeNo, String currency, String amount) {
        FirebaseTracker.getInstance(context).trackPayment(userName, tradeNo, currency, amount);

    }

    public void trackEvent(String event, String userId, String data) {
        FirebaseTracker.getInstance(context).trackEvent(event,userId,data);
    }
}
