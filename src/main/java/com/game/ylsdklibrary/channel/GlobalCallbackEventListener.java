package com.game.ylsdklibrary.channel;

import android.os.Bundle;

/**
 * Game-side result sink. The boolean marks success, and the Bundle carries "msg" plus any result
 * fields.
 */
public interface GlobalCallbackEventListener {
    void onInitFinished(boolean z);

    void onLoginFinished(boolean z, Bundle bundle);

    void onExitFinished(boolean z);

    void onLogoutFinished(boolean z);

    void onPayFinished(boolean z, Bundle bundle);

    void onAdFinished(String str);
}
