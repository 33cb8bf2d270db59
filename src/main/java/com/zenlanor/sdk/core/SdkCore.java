package com.zenlanor.sdk.core;

import com.zenlanor.sdk.api.PayInfo;

/**
 * What the game hands the SDK: its app id and the order to pay next.
 */
public class SdkCore {

    /**
     * Process-wide, and 0 and null until the game sets them. Each setPayInfo replaces the earlier
     * order, so only the latest one is kept.
     */
    private static long sAppId;
    private static PayInfo sPayInfo;

    public static long getAppId() {
        return sAppId;
    }

    public static void setAppId(long appId) {
        sAppId = appId;
    }

    public static PayInfo getPayInfo() {
        return sPayInfo;
    }

    public static void setPayInfo(PayInfo payInfo) {
        sPayInfo = payInfo;
    }
}
