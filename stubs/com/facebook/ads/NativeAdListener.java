// Stand-in for the Facebook Audience Network SDK's NativeAdListener: loads no ad, sends nothing.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
