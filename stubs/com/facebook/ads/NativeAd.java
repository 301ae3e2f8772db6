// Stand-in for the Facebook Audience Network SDK's NativeAd: loads no ad (every load ends in "No fill"), sends nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private NativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onError(this, new AdError(1001, "No fill"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
