// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app calls.
// No ad ever fills: every load reports error code 3 (no fill).
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    public boolean hasVideoContent() { return false; }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() { return videoLifecycleCallbacks; }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) { videoLifecycleCallbacks = callbacks; }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {}

        public void onVideoPlay() {}

        public void onVideoPause() {}

        public void onVideoEnd() {}

        public void onVideoMute(boolean muted) {}
    }
}
