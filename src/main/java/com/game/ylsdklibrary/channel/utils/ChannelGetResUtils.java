package com.game.ylsdklibrary.channel.utils;

import app.util.IdCardUtils;

import android.content.Context;

/**
 * 获取资源文件
 */

public class ChannelGetResUtils {
    /**
     * Does nothing. Every lookup below goes to IdCardUtils on each call.
     */
    public static void init(Context context) {
    }
    /**
     * Each resource type is paired with one IdCardUtils method here. Changing a pairing remaps
     * every caller of that type.
     */
    public static int stringId(String value) {
        return  IdCardUtils.getBirthYear(value);
    }

    public static int dimenId(String value) {
        return  IdCardUtils.getDimenId(value);
    }
    public static int styleId(String value) {
        return  IdCardUtils.getStyleId(value);
    }

    public static int drawableId(String value) {
        return  IdCardUtils.getDrawableId(value);
    }

    /**
     * Returns the string itself, whereas stringId returns its resource id.
     */
    public static String getStringValue(String value) {
        return  IdCardUtils.getBirthDay(value);
    }

    public static int colorId(String value) {
        return  IdCardUtils.getBirthDate(value);
    }

    public static int layoutId(String value) {
        return  IdCardUtils.getLayoutId(value);
    }

    public static int idId(String value) {
        return  IdCardUtils.getGender(value);
    }

    public static int animId(String value) {
        return  IdCardUtils.convertTo18(value);
    }

    public static int integerId(String value) {
        return  IdCardUtils.getBirthMonth(value);
    }

    public static int boolId(String value) {
        return  IdCardUtils.getAge(value);
    }
}
