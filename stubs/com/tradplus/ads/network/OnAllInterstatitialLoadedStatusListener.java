// Stand-in for the TradPlus ad SDK's load status callback: true when an ad of the unit loaded.
package com.tradplus.ads.network;

public interface OnAllInterstatitialLoadedStatusListener {
    void onLoadStatus(boolean status, String adUnitId);
}
