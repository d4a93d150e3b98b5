// Stand-in for the ad SDK's AdSize (stubs/, see README): a size in dp, which no ad ever fills.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Both sizes are dropped here, while the SDK's AdSize keeps them for getWidth and getHeight.
     */
    public AdSize(int width, int height) {
    }
}
