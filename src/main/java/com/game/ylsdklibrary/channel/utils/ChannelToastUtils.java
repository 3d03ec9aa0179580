/*
 * Forwards long and short toast requests unchanged to ToastUtil, with the same context and
 * message.
 */
package com.game.ylsdklibrary.channel.utils;

import app.util.ToastUtil;

import android.content.Context;

/**
 * toast 显示
 */
public class ChannelToastUtils {

    public static void longToast(Context context, String msg) {
        ToastUtil.showLongToast(context,msg);
    }

    public static void shortToast(Context context, String msg) {
        ToastUtil.showShortToast(context,msg);
    }

}
