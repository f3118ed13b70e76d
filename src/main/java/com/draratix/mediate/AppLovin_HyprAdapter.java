/*
 * Wraps the AppLovin incentivized interstitial SDK behind the HyprMediateAdapter interface. init
 * checks the sdkKey config entry, creates a single AppLovinIncentivizedInterstitial and starts a
 * preload. The adapter registers itself as the load, playback, reward and display listener for
 * that ad. The canPreload flag is state shared between the load callbacks and canShowAd: it is
 * false while a preload is in flight and true once a load succeeds or fails, so a new preload
 * starts only when none is pending. Reward and display events go to the delegate stored by init,
 * and every other method uses videoAd, so init must succeed first.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

public class AppLovin_HyprAdapter implements HyprMediateAdapter, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener, AppLovinAdDisplayListener {

	/**
	 * Config key whose value must be a String of at least 4 characters for init to succeed.
	 */
	public static final String kHYPRMediateAppConfigKeyAppLovinSDKKey = "sdkKey";


	/*
	 * CONSTANTS
	 */

	private final static int REQUIRED_MEDIATION_API_VERSION = 3;
    private final static int ADAPTER_VERSION = 18;
	/**
	 * Assigned only on init's success path; the failure paths report through init's delegate
	 * parameter instead.
	 */
	HyprMediateAdapterDelegate delegate;

	/**
	 * False from the moment a preload is requested until adReceived or failedToReceiveAd runs;
	 * canShowAd reads it to avoid stacking preload requests.
	 */
	protected boolean canPreload;
	protected AppLovinIncentivizedInterstitial videoAd;
	/**
	 * Set in init from the app's debuggable flag; until then, and in non-debuggable apps, the
	 * thread check never throws.
	 */
	private boolean _canThrowException = false;

	/**
	 * Returns when exceptions are disabled or the caller is on the main looper, so only a
	 * debuggable app calling off the main thread reaches the throw.
	 */
	protected void assertMyLooperIsMainLooper(){
		if(!_canThrowException | Looper.getMainLooper().equals(Looper.myLooper()))
		{
			return;
		}
		throw new RuntimeException("Expected to be on the main thread, but something went wrong. If you experience this error, please contact publishing@adapter.example.");
	}

	@Override
	public HyprMediateAdapter init(Activity activity, Map<String, Object> config, String userId, HyprMediateAdapterDelegate delegate) {
		assertMyLooperIsMainLooper();

		// A missing key fails at once; a key present with a bad value is handled below.
		if (!config.containsKey(kHYPRMediateAppConfigKeyAppLovinSDKKey)) {
			delegate.mediateAdapterFailedToInitializeWithError(this, "AppLovin_HyprAdapter could not initialize - sdkKey is a required field");
			return null;
		}

		ApplicationInfo info = activity.getApplicationInfo();
		// Computed before the value checks so that the thread assertions in later calls are active
		// in debuggable builds.
		_canThrowException = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		final Object sdkKey = config.get(kHYPRMediateAppConfigKeyAppLovinSDKKey);
		// A null or non-String value falls through to the final return null after reporting.
		if (sdkKey == null || sdkKey instanceof String != true) {
			delegate.mediateAdapterFailedToInitializeWithError(this, "AppLovin_HyprAdapter could not initialize - sdkKey must be a string");
		} else {
			final String sdkKeyString = (String)sdkKey;
			// For example "abc" (length 3) is rejected, while a 4-character key passes on to SDK
			// setup.
			if (sdkKeyString.length() < 4) {
				// Obviously this isn't a valid sdk key, its too short to be correct
				delegate.mediateAdapterFailedToInitializeWithError(this, "AppLovin_HyprAdapter could not initialize - sdkKey must contain at least 4 characters");
				return null;
			}

			HyprMediateLog.d("AppLovin_HyprAdapter initializing with sdkKey=" + sdkKeyString);
			this.delegate = delegate;
			AppLovinSdkSettings settings = new AppLovinSdkSettings();
			settings.setVerboseLogging(true);
			videoAd = AppLovinIncentivizedInterstitial.create(AppLovinSdk.getInstance(sdkKeyString, settings, activity));
			videoAd.setUserIdentifier(userId);
			// Cleared before preload so a canShowAd call made before the load callback does not
			// request a second preload.
			canPreload = false;
			videoAd.preload(this);

			return this;
		}

		return null;
	}

	@Override
	public void canShowAd(HyprMediate.CanShowAdCallback callback) {
		assertMyLooperIsMainLooper();

		// Answers true only if a load callback has arrived and the SDK reports the ad ready. If a
		// load finished but no ad is ready, for example after a failure, it starts one new preload
		// and answers false. While a preload is pending it just answers false.
		if (canPreload && videoAd.isAdReadyToDisplay()) {
			callback.OnResult(true);
		} else {
			if (canPreload) {
				HyprMediateLog.d("AppLovin_HyprAdapter canShowAd: Beginning video preload");
				canPreload = false;
				videoAd.preload(this);
			}

			callback.OnResult(false);
		}
	}

	@Override
	public void showAd(Activity activity) {
		assertMyLooperIsMainLooper();
		// The adapter serves as reward, playback and display listener, so the callbacks below
		// drive the delegate for this show.
		videoAd.show(activity, this, this, this);
	}

	@Override
	public void setUserId(String userId) {
		assertMyLooperIsMainLooper();
		videoAd.setUserIdentifier(userId);
	}

	@Override
	public int version() {
		assertMyLooperIsMainLooper();
		return ADAPTER_VERSION;
	}

	@Override
	public String adProviderSdkVersion() {
		assertMyLooperIsMainLooper();
		// A fixed string; the SDK is not queried.
		return "7.6.0";
	}

	@Override
	public int requiredAdapterAPIVersion() {
		assertMyLooperIsMainLooper();
		return REQUIRED_MEDIATION_API_VERSION;
	}

	/*
	 * AppLovinSdk Activity Callbacks
	 */
	@Override
	public void onPause(Activity activity) {
		assertMyLooperIsMainLooper();
	}

	@Override
	public void onResume(Activity activity) {
		assertMyLooperIsMainLooper();
	}

	/*
	 * AppLovinAdLoadListener
	 */
	@Override
	public void adReceived(AppLovinAd appLovinAd) {
		assertMyLooperIsMainLooper();
		HyprMediateLog.d("AppLovin loaded ad");
		// Marks the preload as finished so canShowAd may check readiness or request another.
		canPreload = true;
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		assertMyLooperIsMainLooper();
		// The code the table below describes as the user exiting early is not logged. canPreload
		// is still set, so the next canShowAd retries.
		if (errorCode != -600) {
			HyprMediateLog.d("AppLovin failed to load ad with error: " + appLovinErrorCodeToString(errorCode));
		}
		canPreload = true;
	}

	/*
	 * AppLovinAdVideoPlaybackListener
	 */
	@Override
	public void videoPlaybackBegan(AppLovinAd appLovinAd) {
		assertMyLooperIsMainLooper();
		HyprMediateLog.d("AppLovin began video playback");
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
		assertMyLooperIsMainLooper();
		HyprMediateLog.d("AppLovin ended video playback");
	}

	/*
	 * AppLovinAdRewardListener
	 */
	@Override
	public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
		assertMyLooperIsMainLooper();
		HyprMediateLog.d("AppLovin received reward response " + getMapDescription(map));
		// Each verified reward is forwarded as one reward event to the delegate.
		delegate.mediateAdapterRewardReceived(this);
	}

	@Override
	public void userOverQuota(AppLovinAd appLovinAd, Map map) {
		assertMyLooperIsMainLooper();
		// Quota and rejection responses become REWARD_ERROR errors that carry the response map as
		// text.
		delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "didExceedQuotaWithResponse", getMapDescription(map)));
	}

	@Override
	public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
		assertMyLooperIsMainLooper();
		delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "userRewardRejected", getMapDescription(map)));
	}

	@Override
	public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
		assertMyLooperIsMainLooper();
		// The same early-exit code is ignored here, so no error reaches the delegate for it.
		if (errorCode != -600) {
			delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "validationRequestFailed", appLovinErrorCodeToString(errorCode)));
		}
	}

	/*
	 * AppLovinAdDisplayListener
	 */
	@Override
	public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
		assertMyLooperIsMainLooper();
		// have to notify the app that we were dismissed
		delegate.mediateStartedDisplaying(this);
		HyprMediateLog.d("User skipped ad");
		delegate.mediateAdapterFinishedDisplaying(this);
	}

	@Override
	public void adDisplayed(AppLovinAd appLovinAd) {
		assertMyLooperIsMainLooper();
		delegate.mediateStartedDisplaying(this);
	}

	@Override
	public void adHidden(AppLovinAd appLovinAd) {
		assertMyLooperIsMainLooper();
		// The next preload begins as soon as the ad closes, and canPreload stays false until its
		// load callback arrives.
		canPreload = false;
		videoAd.preload(this);
		delegate.mediateAdapterFinishedDisplaying(this);
	}


	/**
	 * Maps SDK error codes to readable text for logs and error messages; any code not listed gets
	 * the fallback string.
	 */
	private String appLovinErrorCodeToString(int errorCode) {
		assertMyLooperIsMainLooper();
		switch(errorCode) {
			case -102: return "a fetch ad request timed out (usually due to poor connectivity)";
			case -103: return "device has no connectivity";
			case 204: return "no ads are currently eligible for your device & location";
			case -1: return "an unspecified network issue occurred, for instance if the user is in Airplane Mode";
			case -201: return "an attempt to cache an image resource to the filesystem failed; the device may be out of space";
			case -202: return "an attempt to cache a video resource to the filesystem failed; the device may be out of space";
			case -200: return "an attempt to cache a resource to the filesystem failed; the device may be out of space";
			case -6: return "there was an error while attempting to render a native ad";
			case -700: return "there was an error while attempting to preload a native ad";
			case -600: return "the user exited out of the video early";
			case -300: return "the developer called for a rewarded video before one was available";
			case -400: return "an unknown server-side error occurred";
			case -500: return "a reward validation requested timed out (usually due to poor connectivity)";
			case -900: return "ad request url does not point to a valid, accessible location";
		}
		return "I don't know what happened";
	}
	/**
	 * Formats a map as "{k=v, k=v}" in the map's iteration order; a null map gives "{}". The
	 * separator test relies on the builder holding only "{" before the first entry, so for {a=1,
	 * b=2} the comma is added only before b=2.
	 */
	private String getMapDescription(Map<?, ?> map){
		assertMyLooperIsMainLooper();
		StringBuilder description = new StringBuilder();
		description.append("{");
		if (map != null) {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				if (description.length() > 1) {
					description.append(", ");
				}
				description.append(entry.getKey());
				description.append("=");
				description.append(entry.getValue());
			}
		}
		description.append("}");
		return description.toString();
	}
}
