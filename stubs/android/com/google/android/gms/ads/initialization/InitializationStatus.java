// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): called members only; no ad is fetched.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
