/*
 * Stand-in for the AppLovin SDK, which no registry serves: only what AppLovin_HyprAdapter calls.
 */
package com.applovin.sdk;

/** A loaded ad. */
public interface AppLovinAd {
}
