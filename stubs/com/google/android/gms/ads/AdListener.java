// Stand-in for the ads SDK's listener, with the two callbacks that the detail screens override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
