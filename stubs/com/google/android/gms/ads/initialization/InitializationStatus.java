// Stand-in for the Google Mobile Ads SDK's InitializationStatus: loads no ad, sends nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
