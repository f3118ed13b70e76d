/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded interstitial. Its callbacks arrive later on the main thread: preload delivers a
 * pretend ad, and show plays a ready ad through to its reward and hide, which uses it up.
 */
public class AppLovinIncentivizedInterstitial {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String userIdentifier;
    private AppLovinAd readyAd;

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void preload(AppLovinAdLoadListener listener) {
        mainHandler.post(() -> {
            readyAd = new AppLovinAd() {};
            listener.adReceived(readyAd);
        });
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
        final AppLovinAd ad = readyAd;
        if (ad == null) {
            return;
        }
        readyAd = null;
        mainHandler.post(() -> {
            displayListener.adDisplayed(ad);
            playbackListener.videoPlaybackBegan(ad);
            playbackListener.videoPlaybackEnded(ad, 100, true);
            Map<String, String> response = new HashMap<>();
            response.put("user_id", userIdentifier);
            rewardListener.userRewardVerified(ad, response);
            displayListener.adHidden(ad);
        });
    }
}
