// Stand-in for the Unity engine's player (not rebuilt here): it keeps the current activity and
// logs each message sent to the engine under the tag "Unity", standing for the engine's receiving side.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
