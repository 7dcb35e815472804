// A stand-in for the Flurry analytics agent: no data is sent, a log line is written for each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

  private static final String TAG = "FlurryAgent";

  public static void onStartSession(Context context, String apiKey) {
    Log.i(TAG, "onStartSession " + context.getClass().getSimpleName());
  }

  public static void onEndSession(Context context) {
    Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
  }
}
