// Stand-in for Audience Network's AdSize, not the real SDK: only the 50 dp high banner the code uses
// (width -1 = full width).
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
