/*
 * A StringCallback whose response and failure handlers both do nothing; subclasses override only
 * what they need.
 */
package com.game.ylsdklibrary.channel.http;

import app.network.StringCallback;

/**
 * @des HTTP异步请求回调结果
 */

public class ChannelOkHttpCallback implements StringCallback {
    @Override
    public void onResponse(String jsonStr) {
    }
    @Override
    public void onFailure(String msg) {
    }
}
