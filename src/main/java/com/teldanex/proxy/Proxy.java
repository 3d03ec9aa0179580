package com.teldanex.proxy;

import android.app.Activity;

import com.game.ylsdklibrary.YlGame;
import com.teldanex.proxy.classs.PayInfo;
import com.teldanex.proxy.classs.RoleInfo;

import org.json.JSONObject;

/**
 * 该文件用于实现具体SDK对接
 */
public class Proxy {
    /**
     * The result comes back through onLoginFinished in ActivityProxy.
     */
    public static void doLogin(Activity activity) {
        YlGame.login(activity);
    }

    public static void doSubmitRoleInfo(Activity activity, RoleInfo roleInfo) {
    }

    /**
     * The result arrives in onExitFinished, which reports Bridge.onExit(false).
     */
    public static void doExit(Activity activity) {
        YlGame.exit(activity);
    }

    public static void doLogout(Activity activity) {
    }

    public static void doPay(Activity activity, String userId, JSONObject cpOrderInfo, RoleInfo roleInfo, PayInfo payInfo) {
    }
}
