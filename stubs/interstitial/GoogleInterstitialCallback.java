// Stand-in for the AdMob SDK's InterstitialAdLoadCallback: loads no ad, sends nothing.
package interstitial;

import ads.LoadAdError;

public abstract class GoogleInterstitialCallback {
    public void onAdLoaded(GoogleInterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
