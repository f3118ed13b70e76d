package com.draratix.mediate;

/**
 * The mediation layer as the adapters see it: one instance, whose version is the mediation API
 * version that the adapters require.
 */
public class HyprMediate {

	private final static int MEDIATION_API_VERSION = 3;
	private final static HyprMediate instance = new HyprMediate();

	/**
	 * The host hands one in to learn whether an adapter can show an ad now.
	 */
	public interface CanShowAdCallback {
		void OnResult(boolean canShowAd);
	}

	public static HyprMediate getInstance() {
		return instance;
	}

	public int version() {
		return MEDIATION_API_VERSION;
	}
}
