// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener: loads no ad, sends nothing.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
