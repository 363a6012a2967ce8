/*
 * Stand-in for Flurry analytics (the served versions lack the calls the app makes). It only
 * writes each call to android.util.Log under the tag "FlurryAgent"; nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }

    public static void logEvent(String event, boolean timed) {
        Log.i(TAG, "logEvent " + event + " timed " + timed);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, "logEvent " + event + " " + params);
    }

    public static void endTimedEvent(String event) {
        Log.i(TAG, "endTimedEvent " + event);
    }

    public static void endTimedEvent(String event, Map<String, String> params) {
        Log.i(TAG, "endTimedEvent " + event + " " + params);
    }

    public static void setReportLocation(boolean reportLocation) {
        Log.i(TAG, "setReportLocation " + reportLocation);
    }

    public static void setContinueSessionMillis(long millis) {
        Log.i(TAG, "setContinueSessionMillis " + millis);
    }

    /**
     * In Flurry this switches the SDK's own debug logging. Here it only records the call, and
     * every later call is still logged whatever the flag.
     */
    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void setLogLevel(int level) {
        Log.i(TAG, "setLogLevel " + level);
    }

    public static void setVersionName(String versionName) {
        Log.i(TAG, "setVersionName " + versionName);
    }
}
