// Stand-in for Google Mobile Ads' ad listener (the real SDK is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
