package com.game.ylsdklibrary.channel.utils;

import app.util.LoginStorage;

import android.content.Context;

public class ChannelUserUtils {
    /**
     * Each method returns LoginStorage's Boolean result unchanged.
     */
    public static Boolean removeUserInfo(Context context) {
        return LoginStorage.clearLoginInfo(context);
    }

    /**
     * Arguments are passed in LoginStorage's order, so keep both parameter lists aligned when
     * adding fields.
     */
    public static Boolean setUserInfo(Context context ,String userName, String password, String nickname, String email, Integer roleLevel, Integer balance, Integer roleLevel2) {
        return LoginStorage.saveLoginInfo(context, userName, password, nickname, email, roleLevel,  balance, roleLevel2);
    }

    public static Boolean getUserInfo(Context context) {
        return LoginStorage.restoreLoginState(context);
    }

 }
