/*
 * Unity player Activity that passes each overridden lifecycle, result, intent, permission and
 * configuration callback to ActivityProxy after the Unity base class has handled it. In onCreate
 * it registers a Bridge listener that turns SDK events into JSON messages for Unity through
 * Delegate.sendToUnity. A switch-account event stores its token in Delegate.savedToken, so the
 * next Delegate.login replays that token to Unity instead of opening the SDK login. Two helpers
 * return the device's Android ID and a random UUID.
 */
package com.melranor.base2020;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.teldanex.proxy.ActivityProxy;
import com.teldanex.proxy.classs.Bridge;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

import org.json.JSONObject;

public class Activity extends UnityPlayerActivity {
    /**
     * Ten slots indexed 0 to 9. onLogin reports slot i-1 under the number i and skips null slots.
     */
    public static String[] adCodes = new String[10];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy's onCreate runs after Unity's and before the listener is registered.
        ActivityProxy.onCreate(this, savedInstanceState);

        Bridge.SetListener(new Bridge.Listener() {
            @Override
            public void onCommonNotify(JSONObject json) {
                try {
                    // A notification missing event, data1 or data2 is printed and dropped, and
                    // nothing reaches Unity.
                    Delegate.sendToUnity(json.getString("event"), json.getString("data1"), json.getString("data2"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            public void onSwitchAccount(String extra) {
                // The extra is kept so that Delegate.login can answer the next login request with
                // it immediately.
                Delegate.savedToken = extra;
                Delegate.sendToUnity("Common_Android_Need_Back_To_Login", "", "");
            }

            @Override
            public void onLogout() {
                Delegate.sendToUnity("Common_Android_Need_Back_To_Login", "", "");
            }

            @Override
            public void onLoginFail() {
                Delegate.sendToUnity("Common_Android_SDK_Login_Fail", "", "");
            }

            @Override
            public void onLoginCancle() {
                Delegate.sendToUnity("Common_Android_SDK_Login_Cancle", "", "");
            }

            @Override
            public void onLogin(String token) {
                // The token is sent in both data slots.
                Delegate.sendToUnity("Common_Android_SDK_Login_Info", token, token);

                // For example, with only adCodes[2] set, one message goes out with data1 "3" and
                // that code as data2.
                for (int ii = 1; ii <= 10; ++ii) {
                    if (adCodes[ii - 1] != null) {
                        Delegate.sendToUnity("Common_Android_SDK_TTADCode", "" + ii, adCodes[ii - 1]);
                        Log.e("Unity", "send to unity ad" + ii + "=" + adCodes[ii - 1]);
                    }
                }
            }

            @Override
            public void onExit(boolean switchAccount) {
                // A true switchAccount asks the game to exit by itself; false reports an SDK exit.
                if (switchAccount) {
                    Delegate.sendToUnity("Common_Android_SDK_Need_Exit_Yourself", "", "");
                } else {
                    Delegate.sendToUnity("Common_Android_SDK_Exit", "", "");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityProxy.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityProxy.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityProxy.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityProxy.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityProxy.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ActivityProxy.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ActivityProxy.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityProxy.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("yiyou", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityProxy.onConfigChanged(newConfig);
    }

    /**
     * Returns "" when the system has no Android ID or reports one specific fixed value, compared
     * ignoring case, so callers see "" in place of either.
     */
    public String GetAndroidID() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null || android_id.toLowerCase().equals("9774d56d682e549c")) {
            return "";
        }
        return android_id;
    }

    /**
     * Returns a new random version-4 UUID string on each call.
     */
    public String GetNewGuid() {
        return UUID.randomUUID().toString();
    }
}
