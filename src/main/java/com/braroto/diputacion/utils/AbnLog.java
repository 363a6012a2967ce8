/*
 * Wraps android.util.Log so that each message is written only when
 * App.getApplication().isRelease() reports a non-release build; println uses a fixed tag.
 */
package com.braroto.diputacion.utils;

import android.util.Log;

import com.braroto.diputacion.App;

public class AbnLog {
	
	public static void println(String msg) {
		if (isDebug()) {
			Log.d("GenericDiputacion", msg);
		}		
	}
	
	public static void debug(String tag, String msg) {
		if (isDebug()) {
			Log.d(tag, msg);
		}		
	}
	
	public static void error(String tag, String msg) {
		if (isDebug()) {
			Log.e(tag, msg);
		}		
	}
	
	public static void info(String tag, String msg) {
		if (isDebug()) {
			Log.i(tag, msg);
		}		
	}
	
	public static void verbose(String tag, String msg) {
		if (isDebug()) {
			Log.v(tag, msg);
		}		
	}
	
	public static void warning(String tag, String msg) {
		if (isDebug()) {
			Log.w(tag, msg);
		}		
	}
	
	/**
	 * Logs the message without the throwable, then prints the stack trace separately to standard
	 * error.
	 */
	public static void warning(String tag, String msg, Throwable tr) {
		if (isDebug()) {
			Log.w(tag, msg);
			tr.printStackTrace();
		}		
	}
	
	
	/**
	 * Evaluated on every call, so logging follows the application's release flag as it stands at
	 * that moment.
	 */
	public static boolean isDebug() {
		return !App.getApplication().isRelease();
	}
}
