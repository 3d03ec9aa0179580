/*
 * Translates the requests that Bridge forwards (login, role report, exit, logout) into YlGame
 * calls on the given activity. No result comes back through these methods. Outcomes arrive later
 * through the listener registered in ActivityProxy.onCreate, which reports them to Bridge.
 * Bridge.pay calls YlGame.pay directly rather than going through this class.
 */
package com.teldanex.proxy;

import android.app.Activity;

import com.game.ylsdklibrary.YlGame;
import com.teldanex.proxy.classs.PayInfo;
import com.teldanex.proxy.classs.RoleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该文件用于实现具体SDK对接
 */
public class Proxy {
    /**
     * The login outcome arrives in onLoginFinished in ActivityProxy, not as a return value.
     */
    public static void doLogin(Activity activity) {
        YlGame.login(activity);
    }

    /**
     * Hands the role to YlGame as the map its role calls check; Unknow submits nothing.
     */
    public static void doSubmitRoleInfo(Activity activity, RoleInfo roleInfo) {
        // Numeric fields are sent as strings, so level 12 becomes "12"; the same map serves all
        // three submit types.
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleInfo.getRoleID());
        params.put("role_name", roleInfo.getRoleName());
        params.put("server_id", roleInfo.getServerID());
        params.put("server_name", roleInfo.getServerName());
        params.put("level", String.valueOf(roleInfo.getRoleLevel()));
        params.put("vip_level", String.valueOf(roleInfo.getVipLevel()));
        params.put("role_create_time", String.valueOf(roleInfo.getRoleCreateTime()));
        switch (roleInfo.getSubmitType()) {
            case CreateRole:
                YlGame.createRole(activity, params);
                break;
            case LevelUp:
                YlGame.roleLevelUp(activity, params);
                break;
            case EnterGame:
                YlGame.enterServer(activity, params);
                break;
            default:
                break;
        }
    }

    public static void doExit(Activity activity) {
        // The SDK's answer reaches onExitFinished, which reports Bridge.onExit(false).
        YlGame.exit(activity);
    }

    /**
     * The result arrives in onLogoutFinished, which reports Bridge.onLogout().
     */
    public static void doLogout(Activity activity) {
        YlGame.logout(activity);
    }

    public static void doPay(Activity activity, String userId, JSONObject cpOrderInfo, RoleInfo roleInfo, PayInfo payInfo) {
    }
}
