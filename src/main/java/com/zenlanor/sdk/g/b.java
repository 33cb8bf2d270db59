package com.zenlanor.sdk.g;

import android.content.Context;

/**
 * Size helper of the SDK.
 */
public class b {

    // dp 转像素, 按该 context 的屏幕密度, 四舍五入
    public static int a(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

}
