// Stand-in for the ad service's listener, which can't be had here. The stand-in ads never load,
// so onAdLoaded is never called.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the real AdListener also has callbacks such as onAdClosed and
 * onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
