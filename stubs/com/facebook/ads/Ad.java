// Stand-in for the Facebook Audience Network SDK's Ad: loads no ad, sends nothing.
package com.facebook.ads;

public interface Ad {
}
