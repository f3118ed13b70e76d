/*
 * Plays the host's side against both adapters on one Robolectric activity. It prints the Android
 * log together with what each RecordingDelegate hears. play() runs the same sequence for each
 * adapter and idles the main looper so that posted callbacks arrive before canShowAd and after
 * showAd.
 */
package com.draratix.mediate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part, as the mediation host plays it: run with mvn -B test -Dtest=HostExample.
 * Each adapter is first given a config without its key, then started, asked and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void runBothAdapters() {
		// Copies every Android log line to standard output, alongside the delegate's printed
		// events.
		ShadowLog.stream = System.out;
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();

		Map<String, Object> appLovinConfig = new HashMap<>();
		appLovinConfig.put("sdkKey", "example-sdk-key");
		play(app, new AppLovin_HyprAdapter(), appLovinConfig);

		Map<String, Object> chartboostConfig = new HashMap<>();
		chartboostConfig.put("appID", "example-app-id");
		chartboostConfig.put("appSignature", "example-app-signature");
		play(app, new Chartboost_HyprAdapter(), chartboostConfig);
	}

	private void play(Activity app, HyprMediateAdapter adapter, Map<String, Object> config) {
		String name = adapter.getClass().getSimpleName();
		System.out.println("== " + name + ": init without its key");
		adapter.init(app, new HashMap<>(), "example-user", new RecordingDelegate());

		System.out.println("== " + name + ": init with " + config.keySet());
		// The same adapter object is started again. init gives null for a rejected config, so the
		// calls below rely on this config being accepted.
		HyprMediateAdapter started = adapter.init(app, config, "example-user", new RecordingDelegate());
		System.out.println("version " + started.version() + ", SDK " + started.adProviderSdkVersion()
				+ ", requires mediation API " + started.requiredAdapterAPIVersion());
		shadowOf(Looper.getMainLooper()).idle();
		// Prints only when the adapter answers.
		started.canShowAd(canShow -> System.out.println("canShowAd: " + canShow));
		started.showAd(app);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
