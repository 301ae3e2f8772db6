// Stand-in for the Facebook Audience Network SDK's NativeAdView: loads no ad (renders an empty view), sends nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        return new FrameLayout(context);
    }

    public enum Type {
        HEIGHT_300
    }
}
