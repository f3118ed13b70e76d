/*
 * Tests AppLovin_HyprAdapter against an AppLovinIncentivizedInterstitial that posts its load and
 * show callbacks to the main looper. Each test therefore chooses when those callbacks arrive, by
 * idling the looper or by running one task. It then reads the results from RecordingDelegate and
 * from logs under the HyprMediate tag.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLovin_HyprAdapterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final RecordingDelegate delegate = new RecordingDelegate();
	private AppLovin_HyprAdapter adapter;

	/**
	 * "abcd" has exactly the 4 characters init requires, and a started adapter must come back as
	 * itself.
	 */
	@Before
	public void initWithSdkKey() {
		adapter = new AppLovin_HyprAdapter();
		assertSame(adapter, adapter.init(activity, config("abcd"), "user1", delegate));
	}

	private static Map<String, Object> config(Object sdkKey) {
		Map<String, Object> config = new HashMap<>();
		config.put(AppLovin_HyprAdapter.kHYPRMediateAppConfigKeyAppLovinSDKKey, sdkKey);
		return config;
	}

	/**
	 * The answer goes through an array because the lambda cannot assign a local. A callback made
	 * after canShowAd returns would leave it false.
	 */
	private boolean canShowAd() {
		boolean[] answer = new boolean[1];
		adapter.canShowAd(canShow -> answer[0] = canShow);
		return answer[0];
	}

	/**
	 * Runs every queued main-looper task, including tasks that those tasks post.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initRejectsAMissingNonStringOrShortSdkKey() {
		RecordingDelegate failures = new RecordingDelegate();
		assertNull(new AppLovin_HyprAdapter().init(activity, new HashMap<>(), "user1", failures));
		assertNull(new AppLovin_HyprAdapter().init(activity, config(1234), "user1", failures));
		// The shared delegate records one reason per rejection, in order: the missing key, the
		// integer 1234, then the 3-character "abc".
		assertNull(new AppLovin_HyprAdapter().init(activity, config("abc"), "user1", failures));
		assertEquals(Arrays.asList(
				"failed to initialize: AppLovin_HyprAdapter could not initialize - sdkKey is a required field",
				"failed to initialize: AppLovin_HyprAdapter could not initialize - sdkKey must be a string",
				"failed to initialize: AppLovin_HyprAdapter could not initialize - sdkKey must contain at least 4 characters"),
				failures.heard);
	}

	private static long preloadsStartedByCanShowAd() {
		return ShadowLog.getLogsForTag("HyprMediate").stream()
				.filter(log -> log.msg.equals("AppLovin_HyprAdapter canShowAd: Beginning video preload")).count();
	}

	@Test
	public void canShowAdWaitsForThePreloadAndPreloadsAgainAfterAFailedLoad() {
		// init's preload is still queued, so the answer is false. The zero count shows that this
		// call started no preload of its own.
		assertEquals(false, canShowAd());
		assertEquals(0, preloadsStartedByCanShowAd());

		// After a load failure is fed straight to the adapter, canShowAd starts a preload. Idling
		// then delivers it along with init's, so an ad is ready.
		adapter.failedToReceiveAd(-102);
		assertEquals(false, canShowAd());
		assertEquals(1, preloadsStartedByCanShowAd());
		idle();
		assertEquals(true, canShowAd());
	}

	@Test
	public void showAdStartsRewardsFinishesAndPreloadsTheNext() {
		idle();
		adapter.showAd(activity);
		// The interstitial's single show task fires display, playback, reward and hide, so all
		// three events arrive from this one task.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(Arrays.asList("started", "reward received", "finished"), delegate.heard);

		// The show used up the ready ad, so the queued task is the preload that the hide started.
		assertFalse("the hide started a preload", shadowOf(Looper.getMainLooper()).isIdle());
		assertEquals(false, canShowAd());
		idle();
		assertEquals(true, canShowAd());
	}

	@Test
	public void declinedViewAndRewardProblemsReachTheDelegate() {
		Map<String, String> response = new LinkedHashMap<>();
		response.put("k", "v");
		response.put("k2", "v2");
		// The declined view alone gives started and finished. LinkedHashMap fixes the printed
		// order of the quota response, and -600, unlike -500, adds nothing to heard.
		adapter.userDeclinedToViewAd(null);
		adapter.userOverQuota(null, response);
		adapter.userRewardRejected(null, Collections.emptyMap());
		adapter.validationRequestFailed(null, -500);
		adapter.validationRequestFailed(null, -600);
		assertEquals(Arrays.asList("started", "finished",
				"error REWARD_ERROR didExceedQuotaWithResponse: {k=v, k2=v2}",
				"error REWARD_ERROR userRewardRejected: {}",
				"error REWARD_ERROR validationRequestFailed: a reward validation requested timed out (usually due to poor connectivity)"),
				delegate.heard);
	}

	@Test
	public void setUserIdReachesTheRewardResponseAndVersionsAreReported() {
		adapter.setUserId("user2");
		idle();
		adapter.showAd(activity);
		idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HyprMediate");
		// The interstitial copies its user identifier into the reward response as user_id. This
		// log line shows that the ID set after init reached it.
		assertTrue(logs.stream().anyMatch(log -> log.msg.equals("AppLovin received reward response {user_id=user2}")));
		assertEquals(18, adapter.version());
		assertEquals("7.6.0", adapter.adProviderSdkVersion());
		assertEquals(3, adapter.requiredAdapterAPIVersion());
	}
}
