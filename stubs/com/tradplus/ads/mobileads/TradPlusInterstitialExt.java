// Stand-in for the TradPlus ad SDK's interstitial with auto-load: loadConfig starts the first load.
package com.tradplus.ads.mobileads;

import android.app.Activity;

import com.tradplus.ads.network.CanLoadListener;

public class TradPlusInterstitialExt extends TradPlusInterstitial {
    private CanLoadListener canLoadListener;

    public TradPlusInterstitialExt(Activity activity, String adUnitId, boolean autoLoad) {
        super(adUnitId);
    }

    public void setCanLoadListener(CanLoadListener listener) {
        this.canLoadListener = listener;
    }

    public void loadConfig() {
        if (canLoadListener != null) {
            canLoadListener.canLoad();
        }
        load();
    }

    public void confirmUWSAd() {
    }
}
