package com.draratix.mediate;

/**
 * An error an adapter reports to the host: its type, a title naming where it arose, and a message.
 */
public class HyprMediateError {

	public enum ErrorType {
		AD_ERROR,
		REWARD_ERROR
	}

	public final ErrorType errorType;
	public final String title;
	public final String message;

	public HyprMediateError(ErrorType errorType, String title, String message) {
		this.errorType = errorType;
		this.title = title;
		this.message = message;
	}
}
