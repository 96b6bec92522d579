// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app calls.
// No ad ever fills: every load reports error code 3 (no fill).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdapterResponseInfo {
    public String getAdapterClassName() { return ""; }

    public long getLatencyMillis() { return 0L; }

    public AdError getAdError() { return null; }

    public Bundle getCredentials() { return new Bundle(); }
}
