/*
 * Links the game and the channel SDK in both directions. Game-side calls such as login, logout,
 * submitRoleInfo and exit run through Proxy, while pay and showAD call YlGame directly. SDK
 * callbacks from ActivityProxy come back through onLogin, onLogout, onAdShow and similar methods,
 * which pass them to the single registered Listener. listener and lastAD are static, so there is
 * one bridge per process. SetListener should be called before SDK events arrive, because most
 * notify methods drop an event while no listener is set.
 */
package com.teldanex.proxy.classs;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.game.ylsdklibrary.YlGame;
import com.teldanex.proxy.ActivityProxy;
import com.teldanex.proxy.Config;
import com.teldanex.proxy.Proxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Bridge {
    /**
     * Implemented by the game side, with one method per kind of SDK event. onCommonNotify carries
     * events that have no method of their own, such as the ad reward.
     */
    public interface Listener {
        void onCommonNotify(JSONObject data); //通用通知接口
        void onExit(boolean exit); //退出游戏
        void onLogin(String token); //登录
        void onLoginCancle(); //取消登录
        void onLoginFail(); //登录失败
        void onLogout(); //登出
        void onSwitchAccount(String info);  //切换账号
    }

    /**
     * A single shared receiver, null until the first SetListener call and replaced by each later
     * call.
     */
    private static Listener listener = null;

    public static void SetListener(Listener l) {
        listener = l;
    }


    public static void onCommonNotify(JSONObject data) {
        listener.onCommonNotify(data);
    }


    /**
     * The caller's object is changed in place: type and sdksub are added to it, yet the listener
     * receives only the token string.
     */
    public static void onLogin(JSONObject params) throws JSONException {
        params.put("type", Config.SDK);
        // sdksub is added only when SUBSDK is non-empty.
        if(Config.SUBSDK.length() > 0) {
            params.put("sdksub", Config.SUBSDK);
        }
        if (listener != null) {
            listener.onLogin(params.getString("token"));
        }
    }

    public static void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public static void onSwitchAccount(JSONObject params) throws JSONException {
        params.put("type", Config.SDK);
        if(Config.SUBSDK.length() > 0) {
            params.put("sdksub", Config.SUBSDK);
        }
        if (listener != null) {
            // The listener gets the whole object as Base64 text; toString(1) indents it by one
            // space, and Base64.DEFAULT breaks the output into lines.
            listener.onSwitchAccount(Base64.encodeToString(params.toString(1).getBytes(), Base64.DEFAULT));
        }
    }

    public static void onLoginCancle() {
        if (listener != null) {
            listener.onLoginCancle();
        }
    }

    public static void onLoginFail() {
        if (listener != null) {
            listener.onLoginFail();
        }
    }


    /**
     * The last ad id passed to showAD, -1 before any call. onAdShow reports it because the SDK's
     * reward message carries no id.
     */
    private static int lastAD = -1;

    public static void showAD(String id) {
        // id must be a decimal integer string; otherwise parseInt throws NumberFormatException and
        // lastAD keeps its old value.
        int data = Integer.parseInt(id);
        lastAD = data;
        YlGame.adShow(ActivityProxy.mainActivity, data);
    }

    public static void onAdShow(){
        if (listener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The same id goes into data1 and data2, so after showAD("3") both carry 3.
                jsonObject.put("event","OnAdShow");
                jsonObject.put("data1",lastAD);
                jsonObject.put("data2",lastAD);
                listener.onCommonNotify(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onExit(boolean confirm) {
        if (listener != null) {
            listener.onExit(confirm);
        }
    }

    public static void login(Activity activity) {
        Proxy.doLogin(activity);
    }

    public static void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        Proxy.doSubmitRoleInfo(activity, roleInfo);
    }

    public static void exit(Activity activity) {
        Proxy.doExit(activity);
    }

    public static void logout(Activity activity) {
        Proxy.doLogout(activity);
    }


    public static void pay(Activity activity, RoleInfo roleInfo, PayInfo payInfo) {
        Map<String,String> params = new HashMap<>();
        // Holds the username saved by the last successful login in ActivityProxy.
        params.put("username",ActivityProxy.userName);
        params.put("order_no",payInfo.getCpOrder());
        params.put("order_name",payInfo.getProductName());
        params.put("role_id",roleInfo.getRoleID());
        params.put("role_name",roleInfo.getRoleName());
        params.put("server_id",roleInfo.getServerID());
        // The product id gets the prefix "ror.", so product 101 becomes "ror.101".
        params.put("product_id","ror."+payInfo.getProductID());
        // The cast to int drops any fraction, so an amount of 4.99 is sent as "4".
        params.put("order_money",""+(int)payInfo.getAmount());
        params.put("currency_code","USD");
        // Logs the whole map, username and order number included, at error level under the tag
        // Unity.
        Log.e("Unity","call sdk pay,params="+params);
        YlGame.pay(activity, params);
    }

}
