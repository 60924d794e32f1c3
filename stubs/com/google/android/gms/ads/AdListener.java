// Stand-in for the ad service's listener, which no registry here serves: the callbacks do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int error) {
    }

    public void onAdLoaded() {
    }
}
