// Stand-in for the Facebook Audience Network SDK's NativeAdViewAttributes: loads no ad, sends nothing.
package com.facebook.ads;

public class NativeAdViewAttributes {
    private int backgroundColor;
    private int titleTextColor;
    private int buttonColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }
}
