// Stand-in for the AdMob SDK's full-screen show error: loads no ad, sends nothing.
package com.google.android.gms.ads;

public class AdError {
}
