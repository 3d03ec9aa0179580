/*
 * Wraps one TradPlus interstitial ad unit: the constructor builds the ad and wires its listeners,
 * showAd displays it on the UI thread, and destroy cancels any pending reload before releasing the
 * ad. Load, show, click, dismiss and reward events are passed on as short text tags to YlGame's
 * static callback listener. A false overall load status counts down retryCount and, while attempts
 * remain, queues another load 20 seconds later. A successful load sets the count back to three.
 */
package app.ads;

import android.app.Activity;

import com.game.ylsdklibrary.YlGame;
import com.game.ylsdklibrary.channel.GlobalCallbackEventListener;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.TradPlusInterstitialExt;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdHolder {
    public TradPlusInterstitialExt interstitial;
    // Remaining reload attempts after a failed load; reset when an ad loads
    public int retryCount = 3;
    // The pending reload, cancelled by destroy
    private Timer reloadTimer;

    public InterstitialAdHolder(Activity activity, String adUnitId) {
        interstitial = new TradPlusInterstitialExt(activity, adUnitId, true);
        setupListeners();
    }

    /**
     * Each call creates a fresh Timer and stores it as reloadTimer, so destroy can only cancel the
     * most recently scheduled one. The task loads again after 20000 ms and then cancels its own
     * timer so the timer's thread ends.
     */
    private void scheduleReload() {
        Timer timer = reloadTimer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                interstitial.load();
                timer.cancel();
            }
        }, 20000L);
    }

    private void setupListeners() {
        interstitial.setCanLoadListener(new CanLoadListener() {
            @Override
            public void canLoad() {}
        });
        interstitial.loadConfig();
        interstitial.confirmUWSAd();

        interstitial.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoad(TradPlusInterstitial interstitialAd) {}

            @Override
            public void onInterstitialLoaded(TradPlusInterstitial interstitialAd) {
                // A success restores the full budget, so the next run of failures again gets its
                // reloads.
                retryCount = 3;
                // Read into a local and null-checked because the static listener may not be set;
                // each callback below repeats this with its own tag.
                GlobalCallbackEventListener listener = YlGame.globalCallbackEventListener;
                if (listener != null) {
                    listener.onAdFinished("Loaded");
                }
            }

            // Single load failures are not acted on here; retries are driven by the overall status
            // listener below.
            @Override
            public void onInterstitialFailed(TradPlusInterstitial interstitialAd, TradPlusErrorCode errorCode) {}

            @Override
            public void onInterstitialShown(TradPlusInterstitial interstitialAd) {
                GlobalCallbackEventListener listener = YlGame.globalCallbackEventListener;
                if (listener != null) {
                    listener.onAdFinished("Shown");
                }
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial interstitialAd) {
                GlobalCallbackEventListener listener = YlGame.globalCallbackEventListener;
                if (listener != null) {
                    listener.onAdFinished("Clicked");
                }
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial interstitialAd) {
                GlobalCallbackEventListener listener = YlGame.globalCallbackEventListener;
                if (listener != null) {
                    listener.onAdFinished("Dismissed");
                }
            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial interstitialAd, String symbol, int currencyAmount) {
                GlobalCallbackEventListener listener = YlGame.globalCallbackEventListener;
                if (listener != null) {
                    listener.onAdFinished("Rewarded");
                }
            }
        });

        interstitial.setOnAllInterstatitialLoadedStatusListener(new OnAllInterstatitialLoadedStatusListener() {
            @Override
            public void onLoadStatus(boolean status, String adUnitId) {
                // Only a false status counts. Starting from 3, failures take the count to 2 and
                // then 1, each scheduling a reload, and a third failure reaches 0 with no reload,
                // so a run of failures gets at most two automatic reloads.
                if (!status) {
                    retryCount--;
                    if (retryCount > 0) {
                        scheduleReload();
                    }
                }
            }
        });
    }

    public void showAd(final Activity activity) {
        // show is posted to the activity's UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.show();
            }
        });
    }

    public void destroy() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        interstitial.destroy();
    }
}
