// Stand-in for the ad SDK's AdListener (stubs/, see README): callbacks a screen may override. The
// stand-in loads no ad, so none of them is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
