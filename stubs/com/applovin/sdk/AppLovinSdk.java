/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.sdk;

import android.content.Context;

/** The SDK for one key; the stand-in keeps nothing of it. */
public class AppLovinSdk {

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk();
    }
}
