/*
 * Android application object that stores itself in a static field, fixes the release flag to true
 * and then starts Flurry analytics with the installed version name.
 */
package com.braroto.diputacion;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.braroto.diputacion.utils.AbnLog;

public class App extends Application {

	private boolean	release;

	private static App	application;


	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set before configFlurry, because its key lookup goes through getApplication and
		// isRelease and would hit a null instance otherwise.
		application = this;
		
		release = true;
		AbnLog.info("DIPUTACION", "APLICACION RELEASE [ " + release + " ]");
		
		FlurryManager.configFlurry(application, getVersion());
		
	}
	

	public boolean isRelease() {
		return release;
	}

	public void setRelease(boolean release) {
		this.release = release;
	}
	
	public static App getApplication() {
		return application;
	}
	

	/**
	 * Reads versionName from the package manager for this package; if the package is not found or
	 * a null turns up, it logs a warning and returns the empty string.
	 */
	public String getVersion() {

		String version = "";

		try {
			PackageInfo pinfo;
			pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pinfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) {
			AbnLog.warning("DIPUTACION", "PackageManager.NameNotFoundException getting version [ " + e.getMessage() + " ]", e);
		}
		catch (NullPointerException nullPointer) {
			AbnLog.warning("DIPUTACION", "Exception getting version [ " + nullPointer.getMessage() + " ]", nullPointer);
		}

		return version;
	}

}
