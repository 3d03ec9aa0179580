/*
 * Passes clearing, saving and restoring of stored login info straight to LoginStorage and returns
 * its Boolean result unchanged.
 */
package com.game.ylsdklibrary.channel.utils;

import app.util.LoginStorage;

import android.content.Context;

public class ChannelUserUtils {
    public static Boolean removeUserInfo(Context context) {
        return LoginStorage.clearLoginInfo(context);
    }

    /**
     * Arguments keep the order of saveLoginInfo, so swapping the three Integer flags would still
     * compile.
     */
    public static Boolean setUserInfo(Context context ,String loginPlatform, String username, String password, String accessToken, Integer isBindIdCard, Integer isBindEmail, Integer isBindMobile) {
        return LoginStorage.saveLoginInfo(context, loginPlatform, username, password, accessToken, isBindIdCard, isBindEmail, isBindMobile);
    }

    public static Boolean getUserInfo(Context context) {
        return LoginStorage.restoreLoginState(context);
    }

 }
