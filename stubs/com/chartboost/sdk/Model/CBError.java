/*
 * Stand-in for the Chartboost SDK, which no registry serves: only what Chartboost_HyprAdapter calls.
 */
package com.chartboost.sdk.Model;

public class CBError {

    /** Why a location could not be loaded or shown. */
    public enum CBImpressionError {
        NOT_CACHED,
        NO_RESUMED_ACTIVITY
    }
}
