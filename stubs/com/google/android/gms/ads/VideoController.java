// Stand-in for the Google Mobile Ads SDK's VideoController: tells whether the ad has video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideo;
    public VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
