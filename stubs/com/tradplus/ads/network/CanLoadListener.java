// Stand-in for the TradPlus ad SDK's can-load callback.
package com.tradplus.ads.network;

public interface CanLoadListener {
    void canLoad();
}
