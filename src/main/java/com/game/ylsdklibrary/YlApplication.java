/*
 * Starts the TradPlus ad SDK when the process starts, using an app id read from a string resource
 * looked up by name.
 */
package com.game.ylsdklibrary;

import android.app.Application;

import com.tradplus.ads.mobileads.TradPlus;

public class YlApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String tradplus_appid = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("tradplus_appid", "string", getPackageName()));
        TradPlus.invoker().initSDK(this, tradplus_appid);
    }


}
