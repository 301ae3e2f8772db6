// Stand-in for the Facebook Audience Network SDK's AdSize: loads no ad, sends nothing.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() {
    }
}
