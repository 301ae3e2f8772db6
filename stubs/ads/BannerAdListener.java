// Stand-in for the AdMob SDK's banner AdListener: loads no ad, sends nothing.
package ads;

public abstract class BannerAdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
