package com.braroto.diputacion.utils;

public class FormatUtils {

	/**
	 * Keeps the digits only and groups them in fours with single spaces, so "4111111111111111"
	 * becomes "4111 1111 1111 1111" and formatting that again gives the same text.
	 */
	public static String formatCardNumber(CharSequence cardNumber) {
		String digits = cardNumber.toString().replaceAll("\\D", "");
		StringBuilder formatted = new StringBuilder();

		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}

		return formatted.toString();
	}
}
