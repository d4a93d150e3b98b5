// Stand-in for the ad SDK's AdSize (stubs/, see README): a width and a height in dp.
package com.google.android.gms.ads;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
