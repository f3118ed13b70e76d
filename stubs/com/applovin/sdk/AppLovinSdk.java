/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One SDK instance a key. */
public class AppLovinSdk {

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return instances.computeIfAbsent(sdkKey, key -> new AppLovinSdk());
    }
}
