// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): the AdMob adapter class,
// named only as the key of a network-extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
