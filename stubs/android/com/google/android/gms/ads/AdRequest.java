// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): called members only; no ad is fetched.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
