// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: loads no ad, sends nothing.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
