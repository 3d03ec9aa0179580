package com.game.ylsdklibrary.channel.utils;

import app.util.DateUtils2;

import android.content.Context;

/**
 * 获取资源文件
 */

public class ChannelGetResUtils {
    /**
     * Does nothing. Every lookup below goes to DateUtils2 on each call.
     */
    public static void init(Context context) {
    }
    /**
     * Each resource type is paired with one DateUtils2 method here. Changing a pairing remaps
     * every caller of that type.
     */
    public static int stringId(String value) {
        return  DateUtils2.getStringId(value);
    }

    public static int dimenId(String value) {
        return  DateUtils2.getDimenId(value);
    }
    public static int styleId(String value) {
        return  DateUtils2.getStyleId(value);
    }

    public static int drawableId(String value) {
        return  DateUtils2.getDrawableId(value);
    }

    /**
     * Returns the string itself, whereas stringId returns its resource id.
     */
    public static String getStringValue(String value) {
        return  DateUtils2.getString(value);
    }

    public static int colorId(String value) {
        return  DateUtils2.getColorId(value);
    }

    public static int layoutId(String value) {
        return  DateUtils2.getLayoutId(value);
    }

    public static int idId(String value) {
        return  DateUtils2.getIdId(value);
    }

    public static int animId(String value) {
        return  DateUtils2.getAnimId(value);
    }

    public static int integerId(String value) {
        return  DateUtils2.getIntegerId(value);
    }

    public static int boolId(String value) {
        return  DateUtils2.getBoolId(value);
    }
}
