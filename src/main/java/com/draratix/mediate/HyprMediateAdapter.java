package com.draratix.mediate;

import android.app.Activity;

import java.util.Map;

/**
 * A rewarded-video adapter that the mediation host creates and drives. init gives the adapter
 * back when the ad network started, or null after telling the delegate why it could not.
 */
public interface HyprMediateAdapter {

	HyprMediateAdapter init(Activity activity, Map<String, Object> config, String userId, HyprMediateAdapterDelegate delegate);

	void canShowAd(HyprMediate.CanShowAdCallback callback);

	void showAd(Activity activity);

	void setUserId(String userId);

	int version();

	String adProviderSdkVersion();

	int requiredAdapterAPIVersion();

	void onPause(Activity activity);

	void onResume(Activity activity);
}
