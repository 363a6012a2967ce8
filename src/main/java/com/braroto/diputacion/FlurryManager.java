/*
 * Static wrapper around FlurryAgent that logs each call through AbnLog before forwarding it.
 * configFlurry runs first, from App.onCreate, to initialize the agent with the key from
 * getFlurryKey. Activities then pair onStartSession with onEndSession, and events go through the
 * registrarEvento and endTimedEvent overloads.
 */
package com.braroto.diputacion;

import android.app.Activity;
import android.util.Log;

import com.braroto.diputacion.utils.AbnLog;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryManager {

	/**
	 * Needs App.getApplication() to be set already; called before App.onCreate it throws a
	 * NullPointerException.
	 */
	public static String getFlurryKey() {
		return App.getApplication().isRelease() ? Configuration.FLURRY_API_KEY : Configuration.FLURRY_API_DEVELOPMENT_KEY;
	}

	public static void onStartSession(Activity activity) {

		AbnLog.debug("FLURRY", "onStartSession [ " + activity.getLocalClassName() + " ]");
		FlurryAgent.onStartSession(activity, getFlurryKey());
		FlurryAgent.onPageView();
	}

	public static void onEndSession(Activity activity) {

		AbnLog.debug("FLURRY", "onEndSession [ " + activity.getLocalClassName() + " ]");
		FlurryAgent.onEndSession(activity);
	}

	public static void registrarEvento(String event) {

		AbnLog.debug("FLURRY", "registrarEvento [ " + event + " ]");
		FlurryAgent.logEvent(event);
	}

	public static void registrarEvento(String event, boolean timed) {

		AbnLog.debug("FLURRY", "registrarEvento [ " + event + " ] timed [ " + timed + " ]");
		FlurryAgent.logEvent(event, timed);
	}

	public static void registrarEvento(String event, Map<String, String> params) {

		AbnLog.debug("FLURRY", "registrarEvento [ " + event + " ] con params");
		FlurryAgent.logEvent(event, params);
	}

	/**
	 * A null key1 falls back to the plain event with no parameters, and a null value1 is sent as
	 * an empty string, so ("pago", "tipo", null) logs pago with tipo="".
	 */
	public static void registrarEvento(String event, String key1, String value1) {

		if (key1 != null) {

			AbnLog.debug("FLURRY", "registrarEvento [ " + event + " ] con params [ " + key1 + " = " + value1 + " ]");

			Map<String, String> params = new HashMap<String, String>();
			params.put(key1, value1 == null ? "" : value1);
			FlurryAgent.logEvent(event, params);

		} else {
			registrarEvento(event);
		}
	}

	public static void endTimedEvent(String event) {

		AbnLog.debug("FLURRY", "endTimedEvent [ " + event + " ] ");
		FlurryAgent.endTimedEvent(event);
	}

	public static void endTimedEvent(String event, Map<String, String> params) {

		AbnLog.debug("FLURRY", "endTimedEvent [ " + event + " ] con params");
		FlurryAgent.endTimedEvent(event, params);
	}

	public static void configFlurry(App application, String version) {

		AbnLog.debug("FLURRY", "configFlurry [ " + version + " ]");
		AbnLog.info("FLURRY", "Iniciando flurry con key [" + getFlurryKey() + "]");
		FlurryAgent.init(application, getFlurryKey());

		FlurryAgent.setReportLocation(false);

		// A session continues if the app comes back within 180000 ms (three minutes), so quick
		// switches between activities count as one session.
		FlurryAgent.setContinueSessionMillis(180000);

		// Builds that are not release get verbose agent logging; release builds turn it off and
		// keep only warnings.
		if (!App.getApplication().isRelease()) {
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogLevel(Log.VERBOSE);
		} else {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.setLogLevel(Log.WARN);
		}

		FlurryAgent.setVersionName(version);
	}
}
