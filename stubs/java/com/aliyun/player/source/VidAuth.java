/*
 * Stand-in for the Aliyun player SDK's video source by vid and play auth (the SDK is not available
 * here): the vid, play auth, region and quality a download or a play is made with.
 */
package com.aliyun.player.source;

public class VidAuth {

    private String mVid;
    private String mPlayAuth;
    private String mRegion;
    private String mQuality;

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getVid() {
        return mVid;
    }

    public void setPlayAuth(String playAuth) {
        mPlayAuth = playAuth;
    }

    public String getPlayAuth() {
        return mPlayAuth;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    /**
     * The quality name ("FD", "LD", "SD", "HD"); forceQuality false lets the service pick the
     * nearest one the video has.
     */
    public void setQuality(String quality, boolean forceQuality) {
        mQuality = quality;
    }

    public String getQuality() {
        return mQuality;
    }
}
