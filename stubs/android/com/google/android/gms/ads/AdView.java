// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): called members only; no ad is fetched.
// The banner is a plain placeholder with the word "Ad" once an ad is requested.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
