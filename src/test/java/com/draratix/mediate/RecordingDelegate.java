/*
 * Turns each delegate callback into a short event string, prints it and appends it to heard, which
 * the tests compare whole and in order. The adapter argument is never recorded.
 */
package com.draratix.mediate;

import java.util.ArrayList;
import java.util.List;

/** The host's delegate in the tests and the example: it prints and keeps what it hears, in order. */
class RecordingDelegate implements HyprMediateAdapterDelegate {

	/**
	 * Package-private and mutable, so tests read it and clear it directly.
	 */
	final List<String> heard = new ArrayList<>();

	private void hear(String event) {
		System.out.println("delegate heard: " + event);
		heard.add(event);
	}

	@Override
	public void mediateAdapterFailedToInitializeWithError(HyprMediateAdapter adapter, String error) {
		hear("failed to initialize: " + error);
	}

	@Override
	public void mediateAdapterRewardReceived(HyprMediateAdapter adapter) {
		hear("reward received");
	}

	@Override
	public void mediateAdapterErrorOccurred(HyprMediateAdapter adapter, HyprMediateError error) {
		// Errors are recorded as type, title and message, for example "error REWARD_ERROR
		// userRewardRejected: {}".
		hear("error " + error.errorType + " " + error.title + ": " + error.message);
	}

	@Override
	public void mediateStartedDisplaying(HyprMediateAdapter adapter) {
		hear("started");
	}

	@Override
	public void mediateAdapterFinishedDisplaying(HyprMediateAdapter adapter) {
		hear("finished");
	}

	@Override
	public void mediateAdapterFailedToDisplay(HyprMediateAdapter adapter, HyprMediateError error) {
		hear("failed to display " + error.errorType + " " + error.title + ": " + error.message);
	}
}
