// Stand-in for the TradPlus ad SDK's interstitial (ad services are not rebuilt here). A load runs
// asynchronously on the main looper and succeeds only once TradPlus was inited with an app id; a
// loaded ad's show reports shown, rewarded and dismissed, and then needs a new load.
package com.tradplus.ads.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;

/**
 * Fakes an interstitial ad. Load is posted to the main looper and succeeds only once
 * TradPlus.initSDK got a non-empty app id; no ad is requested. Show displays nothing: it calls
 * shown, a fixed reward of 1 and dismissed straight away, without waiting for the user to close an
 * ad.
 */
public class TradPlusInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoad(TradPlusInterstitial interstitialAd);

        void onInterstitialLoaded(TradPlusInterstitial interstitialAd);

        void onInterstitialFailed(TradPlusInterstitial interstitialAd, TradPlusErrorCode errorCode);

        void onInterstitialShown(TradPlusInterstitial interstitialAd);

        void onInterstitialClicked(TradPlusInterstitial interstitialAd);

        void onInterstitialDismissed(TradPlusInterstitial interstitialAd);

        void onInterstitialRewarded(TradPlusInterstitial interstitialAd, String symbol, int currencyAmount);
    }

    protected final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private OnAllInterstatitialLoadedStatusListener statusListener;
    private boolean loaded;

    public TradPlusInterstitial(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    public void setOnAllInterstatitialLoadedStatusListener(OnAllInterstatitialLoadedStatusListener listener) {
        this.statusListener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = TradPlus.invoker().isInited();
                if (adListener != null) {
                    adListener.onInterstitialLoad(TradPlusInterstitial.this);
                    if (loaded) {
                        adListener.onInterstitialLoaded(TradPlusInterstitial.this);
                    } else {
                        adListener.onInterstitialFailed(TradPlusInterstitial.this, TradPlusErrorCode.NOT_INITIALIZED);
                    }
                }
                if (statusListener != null) {
                    statusListener.onLoadStatus(loaded, adUnitId);
                }
            }
        });
    }

    public void show() {
        if (!loaded || adListener == null) {
            return;
        }
        loaded = false;
        adListener.onInterstitialShown(this);
        adListener.onInterstitialRewarded(this, "reward", 1);
        adListener.onInterstitialDismissed(this);
        onDismissed();
    }

    /** Called after a shown ad is dismissed. */
    protected void onDismissed() {
    }

    public void destroy() {
        adListener = null;
        statusListener = null;
        loaded = false;
    }
}
