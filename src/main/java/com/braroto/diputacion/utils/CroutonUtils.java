/*
 * Shows a Crouton notification on an activity using one of three inflated layouts, chosen by type.
 * The two strings are written into the crouton_info and crouton_text views of that layout.
 */
package com.braroto.diputacion.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braroto.diputacion.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class CroutonUtils {
	
	public static final int ALERT = 0;
	public static final int ERROR = 1;
	public static final int INFO = 2;
	
	
	
	public static void showSimpleCrouton(Activity activity, String str1, String str2, int type) {
		
		
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout;
	
		// ALERT and ERROR select their own layouts; INFO and any other value, such as 5, fall
		// through to the info layout.
		if (type == ALERT) {
			layout = inflater.inflate(R.layout.crouton_alert, null);
		} else if (type == ERROR) {
			layout = inflater.inflate(R.layout.crouton_error, null);
		} else {
			layout = inflater.inflate(R.layout.crouton_info, null);		
		}
	    
	              
	    // str1 goes to the crouton_info view and str2 to crouton_text, so all three layouts need
	    // both ids.
	    TextView text1 = (TextView) layout.findViewById(R.id.crouton_info);
	    TextView text2 = (TextView) layout.findViewById(R.id.crouton_text);
	              
	    text1.setText(str1);
	    text2.setText(str2);
	              

	    Crouton.make(activity, layout).show();
	}
}
