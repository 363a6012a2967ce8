/*
 * Reformats an amount string to a fixed number of decimals in a given locale, optionally appending
 * a euro sign.
 */
package com.braroto.diputacion.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class LocaleUtils {
	
	public static String formatImporte(String inImporte, boolean addCurrency, Locale locale, int decimals) {
		
		if (inImporte == null) {
			return "";
		}
		
		if (inImporte.equals("")) {
			return "";
		}
		
		String output;
		
		// The same locale-bound format both parses and prints, so the input must already use that
		// locale's decimal separator. For example, with a Spanish locale and 2 decimals, "12,5"
		// becomes "12,50".
		NumberFormat format = NumberFormat.getInstance(locale);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		
		try {
			output = format.format(format.parse(inImporte));		
		} catch (Exception e) {
			AbnLog.warning("LocaleUtils","Error formatting [ " + inImporte + " ] [ " + locale + " ] [ " + addCurrency + " ] [ " + decimals + " ] " +  e.getMessage(), e);
			output = "";
		}
		
		
		if (addCurrency) {
			output += " \u20AC";
		}
		
		return output;
		
	}

}
