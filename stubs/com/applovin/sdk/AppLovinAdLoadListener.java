/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
