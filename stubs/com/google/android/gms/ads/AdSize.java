/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no real ads.
 * It lets the editors run; see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Ignores both arguments, unlike the SDK, which sizes the banner from the width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
