/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {

    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
