/*
 * Converts dp to pixels by density, rounding to nearest: 10 dp at density 2.75 gives 28.
 */
package com.xxx.sdk.core.utils;

import android.content.res.Resources;

public class DimenUtils {
    public static int dp2px(Resources res, int dp) {
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
