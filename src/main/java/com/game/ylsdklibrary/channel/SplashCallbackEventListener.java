package com.game.ylsdklibrary.channel;

/**
 * Game-side sink for the splash screen. true means the splash was shown for its full time.
 */
public interface SplashCallbackEventListener {
    void onSplashFinished(boolean ret);
}
