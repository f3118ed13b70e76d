/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    /** The stand-in writes no log, so this changes nothing. */
    public void setVerboseLogging(boolean verboseLogging) {
    }
}
