/*
 * Tests Chartboost_HyprAdapter against a Chartboost class that keeps its cached locations and
 * resumed activity in static fields and logs each call under the "Chartboost" tag. It posts its
 * delegate callbacks to the main looper. Tests compare that call log and what RecordingDelegate
 * heard, pause, resume and destroy the activity through the controller, and call the adapter's
 * cbDelegate directly to fake load failures.
 */
package com.draratix.mediate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class Chartboost_HyprAdapterTest {

	private static final List<String> PLAYED = Arrays.asList("started", "reward received", "finished");
	/**
	 * What the delegate hears when Chartboost refuses a show because no activity is resumed.
	 */
	private static final String NOT_PLAYED = "failed to display AD_ERROR Chartboost: Chartboost NO_RESUMED_ACTIVITY";

	/**
	 * The controller is kept so that tests can later pause, resume and destroy the activity the
	 * adapter was started with.
	 */
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	private final Activity activity = controller.get();
	private final RecordingDelegate delegate = new RecordingDelegate();
	private Chartboost_HyprAdapter adapter;

	@Before
	public void initWithAppIdAndSignature() {
		adapter = new Chartboost_HyprAdapter();
		assertSame(adapter, adapter.init(activity, config("id", "signature"), "user1", delegate));
	}

	private static Map<String, Object> config(Object appId, Object appSignature) {
		Map<String, Object> config = new HashMap<>();
		config.put("appID", appId);
		config.put("appSignature", appSignature);
		return config;
	}

	private static List<String> chartboostCalls() {
		return ShadowLog.getLogsForTag("Chartboost").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private boolean canShowAd() {
		boolean[] answer = new boolean[1];
		adapter.canShowAd(canShow -> answer[0] = canShow);
		return answer[0];
	}

	/** Shows the cached ad in the given activity and gives what the delegate heard of it. */
	private List<String> show(Activity shownIn) {
		delegate.heard.clear();
		adapter.showAd(shownIn);
		shadowOf(Looper.getMainLooper()).idle();
		return delegate.heard;
	}

	@Test
	public void initStartsChartboostAndCachesTheDefaultLocation() {
		// Exact equality fixes the order: the start, lifecycle calls for the already resumed
		// activity, the Default cache, then the settings. No setFramework or setLoggingLevel call
		// appears, and the tag "HyprMediate-3-16" joins HyprMediate.version() 3 with the adapter's
		// version() 16.
		assertEquals(Arrays.asList("startWithAppId id", "onCreate " + activity, "onStart " + activity, "onResume " + activity,
				"cacheRewardedVideo Default", "setAutoCacheAds true", "setCustomId user1",
				"setMediation CBMediationDraraTix HyprMediate-3-16"), chartboostCalls());
	}

	@Test
	public void initRejectsEachMissingNonStringOrEmptyValue() {
		RecordingDelegate failures = new RecordingDelegate();
		Map<String, Object> noAppId = config("id", "signature");
		noAppId.remove("appID");
		Map<String, Object> noSignature = config("id", "signature");
		noSignature.remove("appSignature");
		for (Map<String, Object> config : Arrays.asList(noAppId, config(1, "signature"), config("", "signature"),
				noSignature, config("id", 1), config("id", ""))) {
			assertNull(new Chartboost_HyprAdapter().init(activity, config, "user1", failures));
		}
		String prefix = "failed to initialize: Chartboost_HyprAdapter could not initialize - ";
		// Each of the six configs fails on its own check. A missing appSignature is reported in
		// different words from a missing appID.
		assertEquals(Arrays.asList(prefix + "appID is a required field", prefix + "appID must be a string",
				prefix + "appID must be a non-empty string", prefix + "expected key appSignature",
				prefix + "appSignature must be a string", prefix + "appSignature must be a non-empty string"), failures.heard);
	}

	@Test
	public void unityVersionComesFromTheConfig() {
		assertEquals("2019.4", adapter.getUnity3DVersion(Collections.singletonMap("unityVersion", "2019.4")));
		assertEquals("Unknown Version", adapter.getUnity3DVersion(Collections.singletonMap("unityVersion", 2019)));
		assertEquals("Unknown Version", adapter.getUnity3DVersion(Collections.emptyMap()));
	}

	@Test
	public void canShowAdRequestsACacheUntilDefaultIsCached() {
		// Nothing is cached yet, so canShowAd requests Default again: one request comes from init
		// and one from here.
		assertFalse(canShowAd());
		assertEquals(2, Collections.frequency(chartboostCalls(), "cacheRewardedVideo Default"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(canShowAd());
	}

	@Test
	public void showAdPlaysTheCachedAdAndAutoCachesTheNext() {
		// The first show comes before init's cache is delivered and is refused. Its idle delivers
		// the cache, so the second show plays, and auto-caching has cached Default again by the
		// end of that idle.
		assertEquals(Collections.singletonList("failed to display AD_ERROR Chartboost: Chartboost stopped having an ad available just before attempting to play an ad."), show(activity));
		assertEquals(PLAYED, show(activity));
		assertTrue(canShowAd());
	}

	@Test
	public void theMainActivityLifecycleReachesChartboostAndALoadFailureFailsAPendingShowOnce() {
		shadowOf(Looper.getMainLooper()).idle();
		// A load failure with no show pending produces nothing for the delegate.
		adapter.cbDelegate.didFailToLoadRewardedVideo("Default", CBError.CBImpressionError.NOT_CACHED);
		assertTrue(delegate.heard.isEmpty());
		// The activity's own pause pauses Chartboost. The adapter's onResume does not resume it,
		// so the show is refused, and the later load failure adds no second failure.
		controller.pause();
		adapter.onResume(activity);
		assertEquals(Collections.singletonList(NOT_PLAYED), show(activity));
		adapter.cbDelegate.didFailToLoadRewardedVideo("Default", CBError.CBImpressionError.NOT_CACHED);
		assertEquals(Collections.singletonList(NOT_PLAYED), delegate.heard);

		// Resuming the activity resumes Chartboost. Neither the adapter's onPause nor another
		// activity's pause, stop and destroy pauses it.
		controller.resume();
		adapter.onPause(activity);
		Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
		assertEquals(PLAYED, show(activity));

		controller.pause().stop().destroy();
		assertTrue(chartboostCalls().containsAll(Arrays.asList("onStop " + activity, "onDestroy " + activity)));
		// Once the first activity is destroyed, a newly created one takes its place. canShowAd is
		// false until the looper runs, and then the ad plays in the new activity.
		Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(canShowAd());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PLAYED, show(recreated));
	}

	@Test
	public void setUserIdAndVersionsReachTheHost() {
		adapter.setUserId("user2");
		assertTrue(chartboostCalls().contains("setCustomId user2"));
		assertEquals(16, adapter.version());
		assertEquals(Chartboost.getSDKVersion(), adapter.adProviderSdkVersion());
		assertEquals(3, adapter.requiredAdapterAPIVersion());
	}
}
