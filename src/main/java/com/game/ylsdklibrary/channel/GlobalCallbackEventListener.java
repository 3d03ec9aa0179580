/*
 * Callbacks through which the SDK reports results to the game; the boolean means success, and the
 * Bundle carries "msg" plus result fields.
 */
package com.game.ylsdklibrary.channel;

import android.os.Bundle;

public interface GlobalCallbackEventListener {
    void onInitFinished(boolean ret);

    void onLoginFinished(boolean ret, Bundle bundle);

    void onExitFinished(boolean ret);

    void onLogoutFinished(boolean ret);

    void onPayFinished(boolean ret, Bundle bundle);

    void onAdFinished(String message);
}
