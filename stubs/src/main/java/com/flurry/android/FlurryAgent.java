// Stand-in for the analytics service's agent, which no registry here serves: it records nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
