package com.draratix.mediate;

/**
 * What an adapter tells the mediation host. The host hands its own implementation to init.
 */
public interface HyprMediateAdapterDelegate {

	void mediateAdapterFailedToInitializeWithError(HyprMediateAdapter adapter, String error);

	void mediateAdapterRewardReceived(HyprMediateAdapter adapter);

	void mediateAdapterErrorOccurred(HyprMediateAdapter adapter, HyprMediateError error);

	void mediateStartedDisplaying(HyprMediateAdapter adapter);

	void mediateAdapterFinishedDisplaying(HyprMediateAdapter adapter);

	void mediateAdapterFailedToDisplay(HyprMediateAdapter adapter, HyprMediateError error);
}
