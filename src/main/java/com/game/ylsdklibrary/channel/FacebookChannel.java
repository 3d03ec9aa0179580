/*
 * Facebook login channel for the SDK. Most channel lifecycle methods are empty or defer to
 * BaseChannel, and login only remembers the activity. doLogin sends the Facebook openid and token
 * through a PlatformChannel. Its callback parses the server reply, keeps the returned credentials
 * in this instance's fields and saves them with LoginStorage. It then reports through
 * YlGame.globalCallbackEventListener.onLoginFinished, records analytics, finishes the activity and
 * shows the floating view. The callback depends on activity2 being set at the start of doLogin.
 */
package com.game.ylsdklibrary.channel;

import app.config.AppConfig;
import app.config.EventNames;
import app.network.StringCallback;
import app.util.Analytics;
import app.util.DateUtils2;
import app.util.LoginStorage;
import app.util.RequestSigner;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.game.ylsdklibrary.YlGame;

import org.json.JSONObject;

public class FacebookChannel extends BaseChannel implements CommonInterfaceChannel {
    public final String channelName = "facebook";
    /**
     * Holds the server reply's "access_token". It is saved to LoginStorage and returned to the
     * game.
     */
    public String accessToken;
    /**
     * Set by login and doLogin, and read by the doLogin callback to dismiss loading, reach the
     * application context and finish the screen.
     */
    public Activity activity2;
    public Dialog dialog;
    public final String platformName = "facebook";
    public String reservedString1;
    public String refreshToken;
    public String password;
    public String reservedString3;
    /**
     * Holds "server_access_token". It is passed to the game in the success bundle but is not given
     * to LoginStorage.
     */
    public String serverAccessToken2;
    public String username;

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void login(Activity activity) {
        // No request is sent here; the actual exchange happens in doLogin.
        this.activity2 = activity;
    }

    @Override
    public void pay(Activity activity) {
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void splash(Activity activity) {
    }

    @Override
    public void createRole(Activity activity) {
        super.createRole(activity);
    }

    @Override
    public void roleLevelUp(Activity activity) {
        super.roleLevelUp(activity);
    }

    @Override
    public void enterServer(Activity activity) {
        super.enterServer(activity);
    }

    /**
     * Static accessors take the instance explicitly; the anonymous callback in doLogin calls them
     * with FacebookChannel.this.
     */
    public static Activity getActivity(FacebookChannel facebookChannel) {
        return facebookChannel.activity2;
    }

    /**
     * Each setter stores the value and returns it unchanged.
     */
    public static String setUsername(FacebookChannel facebookChannel, String str) {
        facebookChannel.username = str;
        return str;
    }

    public static String getUsername(FacebookChannel facebookChannel) {
        return facebookChannel.username;
    }

    public static String setPassword(FacebookChannel facebookChannel, String str) {
        facebookChannel.password = str;
        return str;
    }

    public static String getPassword(FacebookChannel facebookChannel) {
        return facebookChannel.password;
    }

    public static String setAccessToken(FacebookChannel facebookChannel, String str) {
        facebookChannel.accessToken = str;
        return str;
    }

    public static String getAccessToken(FacebookChannel facebookChannel) {
        return facebookChannel.accessToken;
    }

    public static String setServerAccessToken(FacebookChannel facebookChannel, String str) {
        facebookChannel.serverAccessToken2 = str;
        return str;
    }

    public static String getServerAccessToken(FacebookChannel facebookChannel) {
        return facebookChannel.serverAccessToken2;
    }

    /**
     * The activity is remembered so the callback can dismiss loading on it and finish it. The
     * request goes through a PlatformChannel built with "facebook" and AppConfig.channelMark.
     */
    public void doLogin(Activity activity, String openid, String token, String extData) {
        this.activity2 = activity;
        new PlatformChannel("facebook", AppConfig.channelMark, "facebook").doLogin(openid, token, extData, new StringCallback() {
            @Override
            public void onResponse(String response) {
                // Loading is dismissed before parsing, so it is cleared on every response, good or
                // bad.
                RequestSigner.dismissLoading(FacebookChannel.getActivity(FacebookChannel.this));
                // Declared outside the try so the values read inside it can be used after it; the
                // catch always returns, so they are assigned whenever later code runs.
                int bindIdCard;
                int bindEmail;
                int bindMobile;
                String isReg;
                // A parsing error reports a failed login; the success is delivered outside the try
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    // On a false "success" the server's "message" becomes msg. If "message" itself
                    // is missing, getString throws and the catch reports the generic failure
                    // instead.
                    if (!jSONObject.getBoolean("success")) {
                        Bundle bundle = new Bundle();
                        String string = jSONObject.getString("message");
                        bundle.putString("msg", string);
                        YlGame.globalCallbackEventListener.onLoginFinished(false, bundle);
                        return;
                    }
                    // The fields are filled one by one, so a reply missing a later key such as
                    // "bind_email" leaves the earlier fields set while a failure is reported.
                    FacebookChannel.setUsername(FacebookChannel.this, jSONObject.getString("username"));
                    FacebookChannel.setPassword(FacebookChannel.this, jSONObject.getString("password"));
                    FacebookChannel.setAccessToken(FacebookChannel.this, jSONObject.getString("access_token"));
                    FacebookChannel.setServerAccessToken(FacebookChannel.this, jSONObject.getString("server_access_token"));
                    bindIdCard = jSONObject.getInt("bind_id_card");
                    bindEmail = jSONObject.getInt("bind_email");
                    bindMobile = jSONObject.getInt("bind_mobile");
                    isReg = jSONObject.getString("is_reg");
                } catch (Exception e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", DateUtils2.getString("ylstr_login_failure"));
                    YlGame.globalCallbackEventListener.onLoginFinished(false, bundle);
                    return;
                }
                // Saved under platform "facebook" using the application context, with the bind
                // flags read from the reply.
                LoginStorage.saveLoginInfo(FacebookChannel.getActivity(FacebookChannel.this).getApplicationContext(), "facebook", FacebookChannel.getUsername(FacebookChannel.this), FacebookChannel.getPassword(FacebookChannel.this), FacebookChannel.getAccessToken(FacebookChannel.this), bindIdCard, bindEmail, bindMobile);
                Bundle bundle2 = new Bundle();
                bundle2.putString("username", FacebookChannel.getUsername(FacebookChannel.this));
                bundle2.putString("access_token", FacebookChannel.getAccessToken(FacebookChannel.this));
                bundle2.putString("server_access_token", FacebookChannel.getServerAccessToken(FacebookChannel.this));
                bundle2.putString("msg", DateUtils2.getString("ylstr_login_success"));
                // The game is told of success before analytics run and before the activity is
                // finished.
                YlGame.globalCallbackEventListener.onLoginFinished(true, bundle2);
                Analytics.getInstance(FacebookChannel.getActivity(FacebookChannel.this)).trackLogin("facebook");
                // "is_reg" equal to "1" marks a newly created account, which is tracked as a
                // sign-up in addition to the login. Any other value tracks only the login.
                if (isReg.equals("1")) {
                    Analytics.getInstance(FacebookChannel.getActivity(FacebookChannel.this)).trackSignUp("facebook");
                }
                // The hosting activity closes first, then the floating view is shown.
                FacebookChannel.getActivity(FacebookChannel.this).finish();
                YlGame.mFloatingView.show();
            }

            @Override
            public void onFailure(String error) {
                RequestSigner.dismissLoading(FacebookChannel.getActivity(FacebookChannel.this));
                Bundle bundle = new Bundle();
                // The transport error text follows a full-width colon, e.g. the failure label +
                // "：" + error.
                bundle.putString("msg", DateUtils2.getString("ylstr_login_failure") + "\uff1a" + error);
                YlGame.globalCallbackEventListener.onLoginFinished(false, bundle);
                // This event carries empty extra fields; the event name alone identifies the HTTP
                // failure.
                Analytics.getInstance(FacebookChannel.getActivity(FacebookChannel.this)).trackEvent(EventNames.facebookLoginHttpError, "", "");
            }
        });
    }
}
