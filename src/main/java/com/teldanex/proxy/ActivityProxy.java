/*
 * Connects the host activity's lifecycle to the YlGame SDK. onCreate stores the activity in
 * mainActivity and registers one listener whose callbacks turn SDK login, logout, exit and ad
 * events into Bridge calls. A successful login also stores the username in userName, which
 * Bridge.pay later reads. Bridge.showAD uses mainActivity, so onCreate must run before any SDK
 * request. onDestroy forwards to YlGame; the other lifecycle hooks do nothing.
 */
package com.teldanex.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.ylsdklibrary.YlGame;
import com.game.ylsdklibrary.channel.GlobalCallbackEventListener;
import com.teldanex.proxy.classs.Bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProxy {
	/**
	 * Held statically so Bridge.showAD can reach the activity without being passed one; null until
	 * onCreate runs.
	 */
	public static Activity mainActivity;
	/**
	 * Empty until a login succeeds; Bridge.pay sends it as the payer's username.
	 */
	public static String userName = "";


	public static void onCreate(Activity activity, Bundle bundle) {
		mainActivity = activity;

		YlGame.init(activity, Config.APPID, Config.APPKEY, new GlobalCallbackEventListener() {
			@Override
			public void onInitFinished(boolean ret) {
				//初始化完成回调
			}
			@Override
			public void onLoginFinished(boolean ret,Bundle bundle) {
				//登录完成回调
				if (ret) {//登录成功
					// The identity is kept for pay and also forwarded under "username" in the
					// login JSON.
					String uuid = bundle.getString("username");
					userName = uuid;
					String server_access_token = bundle.getString("server_access_token");
					bundle.getString("msg");
					// Bridge.onLogin adds type and sdksub to this object but passes only the token
					// on to the listener.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("username", uuid);
						jsonObject.put("token", server_access_token);
						Bridge.onLogin(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {//登录失败
					Bridge.onLoginFail();
				}
			}

			@Override
			public void onLogoutFinished(boolean ret) {
				//账号注销回调
				Bridge.onLogout();
			}
			@Override
			public void onPayFinished(boolean ret,Bundle bundle){
				//支付完成回调
			}
			@Override
			public void onAdFinished(String message){
				//Loaded：广告加载成功 Shown：广告播放成功 Clicked：广告点击 Dismissed：广告关闭 Rewarded：获得奖励
				int data = -1;
				// Maps the SDK's message text to a number, and any other text leaves -1; for
				// example "Rewarded" gives 4.
				switch (message){
					case "Loaded":
						data = 0;
						break;
					case "Shown":
						data = 1;
						break;
					case "Clicked":
						data = 2;
						break;
					case "Dismissed":
						data = 3;
						break;
					case "Rewarded":
						data = 4;
						break;
				}
				// Only a reward (4) is reported, as Bridge.onAdShow; loads, shows, clicks and
				// closes go no further.
				switch (data){
					case 4:
						Bridge.onAdShow();
						break;
				}
			}
			// Every exit result, whatever ret holds, is reported as onExit(false).
			@Override
			public void onExitFinished(boolean ret) {
				//退出完成回调
				Bridge.onExit(false);
			}
		});
	}

	public static void onActivityResult(int arg0, int arg1, Intent arg2) {
	}

	public static void onConfigChanged(Configuration newConfig) {
	}

	public static void onDestroy() {
		YlGame.onDestroy();
	}

	public static void onNewIntent(Intent arg0) {
	}

	public static void onPause() {

	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public static void onRestart() {
	}

	public static void onResume() {
	}

	public static void onStart() {
	}

	public static void onStop() {
	}
}
