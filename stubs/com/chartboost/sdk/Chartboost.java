/*
 * Stand-in for the Chartboost SDK, which no registry serves: only what Chartboost_HyprAdapter calls.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Chartboost's static API. Each call is written to the log under the tag "Chartboost", and the
 * delegate hears later on the main thread. A session starts empty; a cached location can be shown
 * once while a host activity is resumed, and auto-caching then caches it again.
 */
public class Chartboost {

    private static final String TAG = "Chartboost";
    /**
     * This value is fixed here, whereas the public SDK's getSDKVersion reports the installed SDK's
     * own version.
     */
    private static final String SDK_VERSION = "stand-in-1.0";
    private static final int REWARD = 1;

    public enum CBFramework {
        CBFrameworkUnity
    }

    public enum CBMediation {
        CBMediationDraraTix
    }

    private static final Set<String> cachedLocations = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static Activity resumedActivity;
    private static boolean autoCacheAds;

    private static void log(String call) {
        Log.d(TAG, call);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The activity and signature are ignored here, whereas the public SDK needs both the app ID
     * and the signature to start.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        log("startWithAppId " + appId);
        cachedLocations.clear();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setFramework(CBFramework framework, String version) {
        log("setFramework " + framework + " " + version);
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        log("setLoggingLevel " + level);
    }

    public static void setAutoCacheAds(boolean autoCache) {
        log("setAutoCacheAds " + autoCache);
        autoCacheAds = autoCache;
    }

    /**
     * The ID is only logged here, whereas the public SDK keeps the custom ID and sends it with its
     * requests.
     */
    public static void setCustomId(String customId) {
        log("setCustomId " + customId);
    }

    public static void setMediation(CBMediation mediation, String tag) {
        log("setMediation " + mediation + " " + tag);
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static void onCreate(Activity activity) {
        log("onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        log("onStart " + activity);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity);
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity);
        resumedActivity = null;
    }

    public static void onStop(Activity activity) {
        log("onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy " + activity);
    }

    public static void cacheRewardedVideo(String location) {
        log("cacheRewardedVideo " + location);
        // Caching here always succeeds, one looper task later, whereas the public SDK downloads
        // the ad and that download can fail.
        post(() -> {
            cachedLocations.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedLocations.contains(location);
    }

    public static void showRewardedVideo(String location) {
        log("showRewardedVideo " + location);
        post(() -> {
            if (!cachedLocations.contains(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NOT_CACHED);
            } else if (resumedActivity == null) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_RESUMED_ACTIVITY);
            } else if (delegate.shouldDisplayRewardedVideo(location)) {
                cachedLocations.remove(location);
                delegate.willDisplayVideo(location);
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, REWARD);
                delegate.didDismissRewardedVideo(location);
                delegate.didCloseRewardedVideo(location);
                if (autoCacheAds) {
                    cacheRewardedVideo(location);
                }
            }
        });
    }
}
