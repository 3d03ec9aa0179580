// Stand-in for the TradPlus ad SDK's entry point (ad services are not rebuilt here): it records
// the app id that initSDK was given; interstitials load only once it is non-empty.
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.text.TextUtils;

public class TradPlus {
    private static final TradPlus INSTANCE = new TradPlus();
    private String appId;

    public static TradPlus invoker() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appId) {
        this.appId = appId;
    }

    boolean isInited() {
        return !TextUtils.isEmpty(appId);
    }
}
