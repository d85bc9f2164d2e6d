// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): called members only; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs within this call; the real SDK calls it later, when initialization
        // finishes.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
