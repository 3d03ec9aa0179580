/*
 * Static entry point a game calls to drive the SDK: init, splash, login, payment, role reports,
 * account screens, analytics and teardown. All calls share state through static fields and
 * AppConfig. loadChannelConfig fills AppConfig once from an asset, and dispatchAction then routes
 * each action name either to YlGameActivity through an intent or, by reflection, to a same-named
 * one-argument method on the configured channel class. Most public calls other than splash, adShow
 * and logEvent log "no init" and return while initialized is false. Calls that carry a map check
 * it, show a toast for the first missing field and stop; otherwise they store it in paramsData
 * before dispatching.
 */
package com.game.ylsdklibrary;

import app.ads.InterstitialAdHolder;
import app.config.AppConfig;
import app.floating.FloatingView;
import app.network.StringCallback;
import app.util.Analytics;
import app.util.CommonUtils;
import app.util.DateUtils2;
import app.util.ReflectionHelper;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.game.ylsdklibrary.channel.GlobalCallbackEventListener;
import com.game.ylsdklibrary.channel.PlatformChannel;
import com.game.ylsdklibrary.channel.SplashCallbackEventListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlGame {

    /**
     * Game callback passed to init; onDestroy clears it.
     */
    public static GlobalCallbackEventListener globalCallbackEventListener;
    /**
     * Set by splash and read by SplashActivity to report whether the splash completed; onDestroy
     * clears it.
     */
    public static SplashCallbackEventListener splashCallbackEventListener;
    /**
     * Last map that passed the checks in pay, enterServer, roleLevelUp or createRole; each call
     * replaces it just before dispatching.
     */
    public static Map<String, String> paramsData;
    /**
     * Set at the end of init and reset by onDestroy.
     */
    public static boolean initialized = false;
    // 广告
    public static InterstitialAdHolder interstitialAd;
    // 悬浮球
    public static FloatingView mFloatingView;
    /**
     * Session values; onDestroy sets each of these down to isBindIdCard back to null.
     */
    public static String accessToken;
    public static String password;
    public static String username;
    public static String tradeNo;
    public static Integer isBindMobile;
    public static Integer isBindEmail;
    public static Integer isBindIdCard;
    /**
     * These two keep their defaults until a pay config response with success true replaces them,
     * and onDestroy does not reset them. While payPartnerMark is "google" or "yingli", pay always
     * opens YlGameActivity.
     */
    public static String payPartnerMark = "yingli";
    public static String payPlatform = "google";
    public static String loginPlatform = "yingli";
    public static CallbackManager mCallbackManager = null;
    public static String usernameEver = null;
    public static String passwordEver = null;

    public static Dialog dialog = null;
    public static String keyDownCode = null;

    public static void init(final Activity activity, String appId, String appKey, GlobalCallbackEventListener globalCallbackEventListener) {
        Log.d("ylsdk", "sdk versions v2.4.2");
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        // Runs before any DateUtils2 string lookup in this method.
        DateUtils2.init(activity);
        loadChannelConfig(activity);
        // Built from the AppConfig values that loadChannelConfig has just filled, so that call has
        // to come first.
        PlatformChannel platformChannel = new PlatformChannel(AppConfig.partnerMark, AppConfig.channelMark, AppConfig.partnerMark);
        platformChannel.doPayConfig(new StringCallback() {
            @Override
            public void onFailure(String msg) {
                Log.d("ylsdk", DateUtils2.getString("ylstr_network_error"));
            }

            @Override
            public void onResponse(String response) {
                // Only a response whose success flag is true changes the pay settings. A network
                // failure, a false flag or malformed JSON leaves them as they were, for example
                // "yingli" and "google" on a first run.
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        payPartnerMark = json.getString("pay_partner_mark");
                        payPlatform = json.getString("platform");
                    }
                } catch (Exception e) {
                }
            }
        });
        // Stored before the init action is dispatched, so the listener is already in place when
        // that action runs.
        YlGame.globalCallbackEventListener = globalCallbackEventListener;
        dispatchAction(activity, "init");
        // The interstitial is built only on the first init, or on the first one after onDestroy. A
        // repeated init keeps the existing holder.
        if (!initialized) {
            interstitialAd = new InterstitialAdHolder(activity, DateUtils2.getString("tradplus_AdUnitId_1"));
        }
        // Set only after the init dispatch, so the guarded calls are refused until then.
        initialized = true;
    }

    /**
     * Has no init guard and loads the channel config itself, so it can run before init.
     */
    public static void splash(final Activity activity, SplashCallbackEventListener splashCallbackEventListener) {
        DateUtils2.init(activity);
        loadChannelConfig(activity);
        YlGame.splashCallbackEventListener = splashCallbackEventListener;
        dispatchAction(activity, "splash");
    }

    public static void login(final Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        // The floating view is made only for the built-in channel, and only once, until onDestroy
        // destroys it.
        if (AppConfig.className.contains("YingliChannel") && mFloatingView == null) {
            mFloatingView = new FloatingView(activity);
        }
        dispatchAction(activity, "login");
    }

    public static void pay(final Activity activity, Map<String, String> paramsData) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }

        // The fields are checked in a fixed order, and only the first failure is shown as a toast.
        // For example, an empty username and an empty order_money report only the account message.
        String username = paramsData.get("username");
        String order_money = paramsData.get("order_money");
        String currency_code = paramsData.get("currency_code");
        String order_no = paramsData.get("order_no");
        String order_name = paramsData.get("order_name");
        String role_id = paramsData.get("role_id");
        String server_id = paramsData.get("server_id");
        String product_id = paramsData.get("product_id");

        CommonUtils commonUtils = new CommonUtils();

        if (TextUtils.isEmpty(username)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_account_not_empty"));
            return;
        }
        if (TextUtils.isEmpty(order_money)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_amount_not_empty"));
            return;
        }

        // order_money must also pass CommonUtils.isNumeric, not merely be present.
        if (!commonUtils.isNumeric(order_money)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_money_not_integer"));
            return;
        }

        if (TextUtils.isEmpty(currency_code)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_order_currency_code_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(order_no)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_order_not_empty"));
            return;
        }

        // Role and server share one message, as do product id and order name.
        if (TextUtils.isEmpty(role_id) || TextUtils.isEmpty(server_id)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_id_service_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(product_id) || TextUtils.isEmpty(order_name)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_product_id_not_empty"));
            return;
        }
        YlGame.paramsData = paramsData;
        dispatchAction(activity, "pay");
    }

    public static void adShow(final Activity activity, int adType) {
        // Null until init has run, and again after onDestroy.
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
    }

    /**
     * enterServer, roleLevelUp and createRole require the same seven keys: role_id, role_name,
     * server_id, server_name, level, vip_level and role_create_time. They differ only in the
     * action name they dispatch.
     */
    public static void enterServer(final Activity activity, Map<String, String> paramsData) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        String roleId = paramsData.get("role_id");
        String roleName = paramsData.get("role_name");

        String serverId = paramsData.get("server_id");
        String serverName = paramsData.get("server_name");

        String level = paramsData.get("level");
        String vipLevel = paramsData.get("vip_level");

        String roleCreateTime = paramsData.get("role_create_time");

        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_id_role_name_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_service_id_service_name_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(level) || TextUtils.isEmpty(vipLevel)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_level_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(roleCreateTime)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_create_time_not_empty"));
            return;
        }

        YlGame.paramsData = paramsData;
        dispatchAction(activity, "enterServer");
    }

    public static void roleLevelUp(final Activity activity, Map<String, String> paramsData) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }

        String roleId = paramsData.get("role_id");
        String roleName = paramsData.get("role_name");

        String serverId = paramsData.get("server_id");
        String serverName = paramsData.get("server_name");

        String level = paramsData.get("level");
        String vipLevel = paramsData.get("vip_level");

        String roleCreateTime = paramsData.get("role_create_time");


        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_id_role_name_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_service_id_service_name_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(level) || TextUtils.isEmpty(vipLevel)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_level_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(roleCreateTime)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_create_time_not_empty"));
            return;
        }

        YlGame.paramsData = paramsData;
        dispatchAction(activity, "roleLevelUp");
    }

    public static void createRole(final Activity activity, Map<String, String> paramsData) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        String roleId = paramsData.get("role_id");
        String roleName = paramsData.get("role_name");
        String serverId = paramsData.get("server_id");
        String serverName = paramsData.get("server_name");
        String roleLevel = paramsData.get("level");
        String vipLevel = paramsData.get("vip_level");
        String roleCreateTime = paramsData.get("role_create_time");

        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_id_role_name_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_service_id_service_name_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(roleLevel) || TextUtils.isEmpty(vipLevel)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_level_not_empty"));
            return;
        }

        if (TextUtils.isEmpty(roleCreateTime)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_role_create_time_not_empty"));
            return;
        }

        YlGame.paramsData = paramsData;
        dispatchAction(activity, "createRole");
    }

    public static void logEvent(final Activity activity, String name, String json) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showLongToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_event_name_empty"));
            return;
        }
        // Has no init guard and sends the static username, which is null until it is assigned and
        // again after onDestroy.
        Analytics analytics = Analytics.getInstance(activity);
        analytics.trackEvent(name, username, json);
    }

    public static void logout(final Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "logout");
    }

    public static void exit(final Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "exit");
    }

    /**
     * Like logout and exit, these account actions carry no data and only route their action name.
     */
    public static void userGift(Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "userGift");
    }

    public static void userServiceInfo(Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "userServiceInfo");
    }

    public static void userRealName(Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "userRealName");
    }

    public static void userBindEmail(Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "userBindEmail");
    }

    public static void userLogout(Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "userLogout");
    }

    public static void userModifyPwd(Activity activity) {
        if (!initialized) {
            Log.d("ylsdk", "no init");
            return;
        }
        dispatchAction(activity, "userModifyPwd");
    }

    /**
     * Clears session state and the init flag, so calls are refused until init runs again.
     * AppConfig.className is left set, so a later init reuses the channel config without rereading
     * the asset.
     */
    public static void onDestroy() {
        Log.d("ylsdk", "YlGame.onDestroy()");
        globalCallbackEventListener = null;
        splashCallbackEventListener = null;
        initialized = false;
        paramsData = null;
        accessToken = null;
        password = null;
        username = null;
        tradeNo = null;
        isBindMobile = null;
        isBindEmail = null;
        isBindIdCard = null;
        // The callback manager and dialog are only dropped, while the floating view and ad are
        // destroyed before their references are cleared. usernameEver, passwordEver and
        // keyDownCode are left as they are.
        if (mCallbackManager != null) {
            mCallbackManager = null;
        }
        if (dialog != null) {
            dialog = null;
        }
        if (mFloatingView != null) {
            mFloatingView.destroy();
            mFloatingView = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

    }

    // The built-in channel and in-house payment run in the SDK's own activity;
    // everything else is called by reflection on the configured channel class.
    public static void dispatchAction(Activity activity, String action) {
        // With the default class_name "Yingli", className ends in YingliChannel, so every action
        // except splash opens YlGameActivity, and splash goes to YingliChannel by reflection. With
        // another channel, pay still opens YlGameActivity while payPartnerMark is "google" or
        // "yingli"; every other action reaches the channel class.
        if ((AppConfig.className.contains("YingliChannel") && !action.equals("splash")) ||
                (action.equals("pay") && payPartnerMark.equals("google")) ||
                (action.equals("pay") && payPartnerMark.equals("yingli"))
        ) {
            Intent intent = new Intent(activity, YlGameActivity.class);
            intent.putExtra("action", action);
            // The activity's result comes back to the caller's onActivityResult with request code
            // 1.
            activity.startActivityForResult(intent, 1);
        } else {
            ReflectionHelper reflectionHelper = new ReflectionHelper();
            // The method looked up has the same name as the action and takes a single Activity,
            // for example login(Activity).
            Class mClass = reflectionHelper.loadClass(AppConfig.className);
            reflectionHelper.invokeOneArg(mClass, action, Activity.class, activity);
        }
    }

    // Reads the channel settings from the assets once, falling back to defaults.
    public static void loadChannelConfig(final Activity activity) {

        // A non-empty className means the config was already read, so the asset is parsed at most
        // once until that succeeds.
        if (AppConfig.className == null || TextUtils.isEmpty(AppConfig.className)) {
            String json = CommonUtils.getInstance().readAssetText(activity.getApplicationContext(), AppConfig.SETTING_FILE_NAME);
            if (TextUtils.isEmpty(json)) {
                // With no readable settings asset, these defaults select the built-in channel.
                json = "{\"gid\": \"10000\", \"adid\": \"1\", \"game_version\": \"1\", \"code_version\": \"1.0\", \"partner_mark\": \"yingli\", \"channel_mark\": \"1\", \"class_name\": \"Yingli\"}";
            }
            try {
                JSONObject jsonObj = new JSONObject(json);
                // For example, class_name "Yingli" becomes
                // com.game.ylsdklibrary.channel.YingliChannel.
                AppConfig.className = "com.game.ylsdklibrary.channel." + jsonObj.getString("class_name") + "Channel";
                AppConfig.partnerMark = jsonObj.getString("partner_mark");
                AppConfig.channelMark = jsonObj.getString("channel_mark");
                AppConfig.gameVersion = jsonObj.getString("game_version");
                AppConfig.codeVersion = jsonObj.getString("code_version");
            } catch (JSONException e) {
                Log.d("ylsdk", "json config error");
            }
        }
    }
}
