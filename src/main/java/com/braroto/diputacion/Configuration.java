/*
 * Compile-time constants shared across the app: action bar display switches, organism and platform
 * identifiers, the two Flurry keys that FlurryManager picks between, and the portal and API base
 * addresses.
 */
package com.braroto.diputacion;

public class Configuration {

	public static final boolean SHOW_ACTIONBAR_HOME_BUTTON = true;
	public static final boolean SHOW_ACTIONBAR_HOME_BUTTON_FINISH_ACTIVITY = false;
	public static final boolean SHOW_ACTIONBAR_LOGO = false;
	public static final boolean SHOW_ACTIONBAR_CUSTOM_ENABLED = true;

	public static final String ORGANISMO_APP_ID = "YOUR_ORGANISMO_APP_ID";

	
	public static final String PLATAFORMA_ID = "ANDROID";

	/**
	 * FlurryManager.getFlurryKey returns this key when App.isRelease is true and the development
	 * key below otherwise.
	 */
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	public static final String FLURRY_API_DEVELOPMENT_KEY = "YOUR_FLURRY_API_DEVELOPMENT_KEY";


	public static final String URL_PORTAL = "http://valdemar.example/es";
	public static final String RELEASE_URL = "https://api.bank.example/api/v1/organismos/";
	
	public static final String DEBUG_URL = "https://devel.bank.example/bmov001/devel/api/organismos/v1/organismos/";

}
