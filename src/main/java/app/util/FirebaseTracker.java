/*
 * Turns app events into Firebase Analytics events. Each event is a Bundle of string parameters
 * logged under a fixed or caller-given name. One instance wraps one FirebaseAnalytics object,
 * created from the context passed on the first getInstance call.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {
    public static FirebaseTracker instance;
    public FirebaseAnalytics firebaseAnalytics;

    public FirebaseTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static FirebaseTracker getInstance(Context context) {
        if (null == instance) {
            synchronized (FirebaseTracker.class) {
                if (null == instance) {
                    instance = new FirebaseTracker(context);
                }
            }
        }
        return instance;
    }

    public void trackSignUp(String method) {
        Bundle params = new Bundle();
        params.putString("reg_platform", method);
        firebaseAnalytics.logEvent("sign_up", params);
    }

    /**
     * tradeNo is added only when non-empty, so an empty or null value leaves that key out.
     * username is always put, even when null. The event name comes from the caller.
     */
    public void trackCustomEvent(String userName, String tradeNo, String event) {
        Bundle params = new Bundle();
        params.putString("username", userName);
        if (false == TextUtils.isEmpty(tradeNo)) {
            params.putString("tradeNo", tradeNo);
        }
        firebaseAnalytics.logEvent(event, params);
    }

    public void trackEnterServer(String level, String character, String serverId) {
        Bundle params = new Bundle();
        params.putString("level", level);
        params.putString("character", character);
        params.putString("server_id", serverId);
        firebaseAnalytics.logEvent("enter_server", params);
    }

    public void trackLogin(String method) {
        Bundle params = new Bundle();
        params.putString("login_platform", method);
        firebaseAnalytics.logEvent("login", params);
    }

    /**
     * Logged with a null Bundle, so the event carries no parameters.
     */
    public void trackLogout() {
        firebaseAnalytics.logEvent("logout", null);
    }

    public void trackLevelUp(String level, String character) {
        Bundle params = new Bundle();
        params.putString("level", level);
        params.putString("character", character);
        firebaseAnalytics.logEvent("level_up", params);
    }

    /**
     * Unlike trackCustomEvent, every field is put unconditionally, so the tradeNo key is present
     * even when its value is null or empty.
     */
    public void trackPayment(String userName, String tradeNo, String currency, String amount) {
        Bundle params = new Bundle();
        params.putString("username", userName);
        params.putString("tradeNo", tradeNo);
        params.putString("currency", currency);
        params.putString("amount", amount);
        firebaseAnalytics.logEvent("payment_success", params);
    }

    /**
     * Only non-empty values are put. userId is sent under the key username and extendData under
     * extend_data, so with both empty only the event name is logged.
     */
    public void trackEvent(String event, String userId, String extendData) {
        Bundle params = new Bundle();
        if (false == TextUtils.isEmpty(userId)) {
            params.putString("username", userId);
        }
        if (false == TextUtils.isEmpty(extendData)) {
            params.putString("extend_data", extendData);
        }
        firebaseAnalytics.logEvent(event, params);
    }
}
