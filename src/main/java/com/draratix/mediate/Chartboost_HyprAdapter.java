/*
 * Wraps the Chartboost rewarded video at the "Default" location behind the HyprMediateAdapter
 * interface. init checks appID and appSignature, starts the SDK, replays the lifecycle calls for
 * the given activity and asks for a video to be cached. The adapter also registers as an
 * application lifecycle listener. It forwards start, resume, pause, stop and destroy for the main
 * activity, and restarts the SDK when a new activity of the same class is created. SDK events
 * arrive through the inner CBDelegate, which passes display, dismissal and reward events to the
 * stored delegate. mTryingShowingVideo links showAd to those callbacks, so a load failure counts
 * as a display failure only while a show is pending.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.Map;

public class Chartboost_HyprAdapter implements HyprMediateAdapter, Application.ActivityLifecycleCallbacks {
	
	/*
	 * CONSTANTS
	 */
	private final static int REQUIRED_MEDIATION_API_VERSION = 3;
    private final static int ADAPTER_VERSION = 16;
    private static final String ADAPTER_NAME = "Chartboost";
    private static final String UNITY_3D_VERSION_KEY = "unityVersion";
	
	/**
	 * Both keys are required and must map to non-empty Strings.
	 */
	protected static final String HYPR_MEDIATE_APP_CONFIG_KEY_APP_ID = "appID";
	protected static final String HYPR_MEDIATE_APP_CONFIG_KEY_APP_SIGNATURE = "appSignature";
    /**
     * Assigned at the start of init, before validation, so it is set even when init returns null.
     */
    protected HyprMediateAdapterDelegate delegate = null;
    /**
     * Created in init and passed to Chartboost.setDelegate there and again in onActivityCreated;
     * resetDelegate replaces only this field.
     */
    protected CBDelegate cbDelegate = null;
	
	/*
	 * EXTERNAL DATA
	 */
	
	protected String mAppID = null;
	protected String mAppSignature = null;
	
	
	/*
	 * INTERNAL DATA
	 */
	protected String mMainActivityClass = null;
	protected Activity mMainActivity = null;
	/**
	 * Set by showAd just before showing; cleared by willDisplayVideo or by a load failure reported
	 * during that show.
	 */
	protected boolean mTryingShowingVideo = false;
	private boolean _canThrowException = false;

	/**
	 * Throws only when the app is debuggable and the caller is off the main looper; otherwise
	 * returns.
	 */
	private void assertMyLooperIsMainLooper(){
		if(!_canThrowException | Looper.getMainLooper().equals(Looper.myLooper()))
		{
			return;
		}
		throw new RuntimeException("Expected to be on the main thread, but something went wrong. If you experience this error, please contact publishing@adapter.example.");
	}

	@Override
	public HyprMediateAdapter init(Activity activity, Map<String, Object> config, String userId, HyprMediateAdapterDelegate delegate) {
        assertMyLooperIsMainLooper();
        ApplicationInfo info = activity.getApplicationInfo();
        // In debuggable apps this flag also turns on full SDK logging below.
        _canThrowException = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        this.delegate = delegate;
		if (!config.containsKey(HYPR_MEDIATE_APP_CONFIG_KEY_APP_ID)) {
			delegate.mediateAdapterFailedToInitializeWithError(this, "Chartboost_HyprAdapter could not initialize - appID is a required field");
			return null;
		}

		// parse our appID
		Object configValue = config.get(HYPR_MEDIATE_APP_CONFIG_KEY_APP_ID);
		// A null or non-String value is rejected in the same way as a missing key.
		if (configValue == null || configValue instanceof String != true) {
			delegate.mediateAdapterFailedToInitializeWithError(this, "Chartboost_HyprAdapter could not initialize - appID must be a string");
			return null;
		} else {
			mAppID = (String)configValue;
			// The only length rule is non-empty; any non-empty String is accepted.
			if(mAppID.isEmpty()){
				delegate.mediateAdapterFailedToInitializeWithError(this, "Chartboost_HyprAdapter could not initialize - appID must be a non-empty string");
				return null;
			}
		}
		
		if (!config.containsKey(HYPR_MEDIATE_APP_CONFIG_KEY_APP_SIGNATURE)) {
			delegate.mediateAdapterFailedToInitializeWithError(this, "Chartboost_HyprAdapter could not initialize - expected key " + HYPR_MEDIATE_APP_CONFIG_KEY_APP_SIGNATURE);
			return null;
		}
		
		configValue = config.get(HYPR_MEDIATE_APP_CONFIG_KEY_APP_SIGNATURE);
		if (configValue == null || configValue instanceof String != true) {
			delegate.mediateAdapterFailedToInitializeWithError(this, "Chartboost_HyprAdapter could not initialize - appSignature must be a string");
			return null;
		} else {
			mAppSignature = (String)configValue;
			if(mAppSignature.isEmpty()){
				delegate.mediateAdapterFailedToInitializeWithError(this, "Chartboost_HyprAdapter could not initialize - appSignature must be a non-empty string");
				return null;
			}
		}

		HyprMediateLog.d("Chartboost_HyprAdapter initializing with appId=" + mAppID);

        cbDelegate = new CBDelegate();
		Chartboost.startWithAppId(activity, mAppID, mAppSignature);


        // Under Unity, the framework version comes from the unityVersion config entry, or "Unknown
        // Version" when that entry is absent or not a String.
        if(isRunningWithingUnity3d()){
            String version = getUnity3DVersion(config);
            HyprMediateLog.i("Setting Chartboost Unity Version Framework to " + version);
            Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity, version);
        }

        if(_canThrowException){
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        }

		// The activity and its class name must be recorded before the lifecycle callbacks are
		// registered, because those callbacks compare against them.
		mMainActivity = activity;
		mMainActivityClass = activity.getClass().getName();
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        Chartboost.setDelegate(cbDelegate);
        // The callbacks registered above only see later events, so create, start and resume are
        // sent by hand for the activity that already exists.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onResume(activity);
        Chartboost.cacheRewardedVideo("Default");
        Chartboost.setAutoCacheAds(true);
        Chartboost.setCustomId(userId);
        // The label joins the mediation library version and ADAPTER_VERSION; if HyprMediate's
        // version() returned 4, it would read "HyprMediate-4-16".
        Chartboost.setMediation(Chartboost.CBMediation.CBMediationDraraTix, "HyprMediate-" + HyprMediate.getInstance().version() + "-" + ADAPTER_VERSION);
        return this;
	}

	@Override
	public void canShowAd(HyprMediate.CanShowAdCallback callback) {
        assertMyLooperIsMainLooper();
        // When no video is available, a cache request is made and false is returned now; a later
        // call may then find the cached video.
        boolean hasRewardedVideo = chartboostHasRewardedVideo();
        if (!hasRewardedVideo) {
            HyprMediateLog.d("Chartboost has No Video to show, requesting cache");
            Chartboost.cacheRewardedVideo("Default");
        }
        callback.OnResult(hasRewardedVideo);
    }

	@Override
	public void showAd(Activity activity) {
        assertMyLooperIsMainLooper();
        // Availability is checked again because it can change between canShowAd and showAd; if
        // none is available, an AD_ERROR display failure is reported instead.
        if (chartboostHasRewardedVideo())
        {
			// Set before the show so that a load failure during this show is reported as a display
			// failure.
			mTryingShowingVideo = true;
            chartboostShowRewardedVideo();
        }
        else
        {
			delegate.mediateAdapterFailedToDisplay(this, new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, ADAPTER_NAME, "Chartboost stopped having an ad available just before attempting to play an ad."));
        }
    }

	@Override
	public void setUserId(String userId) {
        assertMyLooperIsMainLooper();
        Chartboost.setCustomId(userId);
    }

	@Override
	public int version() {
        assertMyLooperIsMainLooper();
        return ADAPTER_VERSION;
    }

	@Override
	public String adProviderSdkVersion() {
		return Chartboost.getSDKVersion();
	}

	@Override
	public int requiredAdapterAPIVersion() {
		return REQUIRED_MEDIATION_API_VERSION;
	}

    /**
     * Looks the class up through the adapter's class loader without initializing it; a
     * ClassNotFoundException means Unity is not present.
     */
    private boolean isRunningWithingUnity3d(){
        boolean canFindUnity3D = true;

        try{
            Class.forName("com.unity3d.player.UnityPlayer", false ,this.getClass().getClassLoader());
        }catch (ClassNotFoundException e){
            canFindUnity3D =  false;
        }
        HyprMediateLog.d("Is running within Unity 3D = " + canFindUnity3D);
        return canFindUnity3D;
    }
    String getUnity3DVersion(Map<String, Object> config )
    {
        String version = "Unknown Version";
        Object configValue = config.get(UNITY_3D_VERSION_KEY);
        if(configValue != null && configValue instanceof String)
        {
            version= (String)configValue;
        }else{
            HyprMediateLog.d("Could not parse unity ads from custom ID");
        }
        return version;
    }
    /**
     * Every availability check and show uses the same "Default" location that init and canShowAd
     * cache.
     */
    protected boolean chartboostHasRewardedVideo()
    {
        return Chartboost.hasRewardedVideo("Default");
    }
    protected void chartboostShowRewardedVideo()
    {
        Chartboost.showRewardedVideo("Default");
    }
    /**
     * Inner, non-static class, so its callbacks read and clear the adapter's delegate and
     * mTryingShowingVideo.
     */
    public class CBDelegate extends ChartboostDelegate
    {
        /**
         * Always answers true, so the adapter never blocks a rewarded video from showing.
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location)
        {
            assertMyLooperIsMainLooper();
            HyprMediateLog.d(String.format("%s shouldDisplayRewardedVideo(%s)", ADAPTER_NAME, (location == null) ? "null" : location));
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location)
        {
            assertMyLooperIsMainLooper();
            HyprMediateLog.d(String.format("%s didCacheRewardedVideo(%s)", ADAPTER_NAME, (location == null) ? "null" : location));
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
        {
            assertMyLooperIsMainLooper();
            HyprMediateLog.d(String.format("%s didFailToLoadRewardedVideo(%s, %s)", ADAPTER_NAME, (location == null) ? "null" : location, error));

            // Load failures during background caching are only logged. Clearing the flag keeps
            // this to one display failure for each pending show.
            if (mTryingShowingVideo){
                delegate.mediateAdapterFailedToDisplay(Chartboost_HyprAdapter.this, new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, ADAPTER_NAME, ADAPTER_NAME + " " + error));
                mTryingShowingVideo = false;
            }
        }

        @Override
        public void didDismissRewardedVideo(String location)
        {
            assertMyLooperIsMainLooper();
            HyprMediateLog.d(String.format("%s didDismissRewardedVideo(%s)", ADAPTER_NAME, (location == null) ? "null" : location));
            // Dismissal is what ends the display for the delegate; close and click are only
            // logged.
            delegate.mediateAdapterFinishedDisplaying(Chartboost_HyprAdapter.this);
        }

        @Override
        public void didCloseRewardedVideo(String location)
        {
            assertMyLooperIsMainLooper();
            HyprMediateLog.d(String.format("%s didCloseRewardedVideo(%s)", ADAPTER_NAME, (location == null) ? "null" : location));
        }

        @Override
        public void didClickRewardedVideo(String location)
        {
            assertMyLooperIsMainLooper();
            HyprMediateLog.d(String.format("%s didClickRewardedVideo(%s)", ADAPTER_NAME, (location == null) ? "null" : location));
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward)
        {
            assertMyLooperIsMainLooper();
            HyprMediateLog.d("Chartboost didCompleteRewardedVideo(" + location + "," + reward + ")");
            // Each completion is one reward event; the reward amount is only logged.
            delegate.mediateAdapterRewardReceived(Chartboost_HyprAdapter.this);
        }

        @Override
        public void didDisplayRewardedVideo(String location)
        {
		    assertMyLooperIsMainLooper();
            HyprMediateLog.d("Chartboost didDisplayRewardedVideo " + location);
        }

		@Override
		public void willDisplayVideo(String location) {
			assertMyLooperIsMainLooper();
			HyprMediateLog.d("Chartboost willDisplayVideo " + location);
			// Clearing the pending flag first means a later load failure is not treated as a
			// failure of this show.
			mTryingShowingVideo = false;
			delegate.mediateStartedDisplaying(Chartboost_HyprAdapter.this);
		}
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        // Runs only after the main activity has been destroyed and an activity of the same class
        // is created. That instance becomes the new main activity, and the SDK is restarted with
        // its delegate attached again.
        if ((mMainActivity == null) && (mMainActivityClass.equals(activity.getClass().getName()))) {
            mMainActivity = activity;
            Chartboost.onCreate(activity);
            Chartboost.startWithAppId(mMainActivity, mAppID, mAppSignature);
            Chartboost.setDelegate(cbDelegate);
        }
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Uses an identity comparison, so lifecycle events from other activities are ignored.
        if (activity == mMainActivity) {
            Chartboost.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        if (activity == mMainActivity) {
            Chartboost.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        if (activity == mMainActivity) {
            Chartboost.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        if (activity == mMainActivity) {
            Chartboost.onStop(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        if (activity == mMainActivity) {
            Chartboost.onDestroy(activity);
            // Clearing it lets onActivityCreated adopt the next instance of the same class.
            mMainActivity = null;
        }
    }
    /**
     * Replaces the field only; the SDK receives the new instance at the next setDelegate call,
     * which happens in onActivityCreated.
     */
    protected void resetDelegate(){
        cbDelegate = new CBDelegate();
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
	/**
	 * Left empty; this adapter follows the Chartboost lifecycle through the application callbacks
	 * above.
	 */
	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}
}
