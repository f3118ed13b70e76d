/*
 * Stand-in for the Chartboost SDK, which no registry serves: only what Chartboost_HyprAdapter calls.
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {

    public enum Level {
        ALL
    }
}
