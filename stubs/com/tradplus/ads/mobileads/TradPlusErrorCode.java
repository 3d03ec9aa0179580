// Stand-in for the TradPlus ad SDK's load error codes.
package com.tradplus.ads.mobileads;

public enum TradPlusErrorCode {
    NOT_INITIALIZED
}
