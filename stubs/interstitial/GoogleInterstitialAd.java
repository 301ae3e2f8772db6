// Stand-in for the AdMob SDK's InterstitialAd: loads no ad (every load ends in "No fill"), sends nothing.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdRequest;
import ads.FullScreenContentCallback;
import ads.LoadAdError;

public class GoogleInterstitialAd {
    private GoogleInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, GoogleInterstitialCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(3, "No fill")));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    }

    public void show(Activity activity) {
    }
}
