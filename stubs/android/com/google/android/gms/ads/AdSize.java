// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): called members only; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /**
     * Width is ignored here; the real SDK sizes the banner from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
