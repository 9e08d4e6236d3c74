// Stand-in for the Flurry Analytics SDK: com.flurry.android.FlurryAgent; sends nothing, only logs each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	// The API key is not logged.
	public static void onStartSession(final Context context, final String apiKey) {
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(final Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(final String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(final String eventId, final Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	public static void logEvent(final String eventId, final boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " timed=" + timed);
	}
}
