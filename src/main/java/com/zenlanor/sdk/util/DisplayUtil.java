package com.zenlanor.sdk.util;

import android.content.Context;

/**
 * Size helper of the SDK.
 */
public class DisplayUtil {

    // dp 转像素, 按该 context 的屏幕密度, 四舍五入
    public static int dip2px(Context context, float dp) {
        // At density 1.5, 10 dp is 15 px, and 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

}
