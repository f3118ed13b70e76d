/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
