// Stand-in for the TradPlus ad SDK's interstitial with auto-load: loadConfig starts the first load
// and, when autoLoad is true, a dismissed ad starts the next one the way load() does.
package com.tradplus.ads.mobileads;

import android.app.Activity;

import com.tradplus.ads.network.CanLoadListener;

public class TradPlusInterstitialExt extends TradPlusInterstitial {
    private final boolean autoLoad;
    private CanLoadListener canLoadListener;

    public TradPlusInterstitialExt(Activity activity, String adUnitId, boolean autoLoad) {
        super(adUnitId);
        this.autoLoad = autoLoad;
    }

    @Override
    protected void onDismissed() {
        if (autoLoad) {
            load();
        }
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
