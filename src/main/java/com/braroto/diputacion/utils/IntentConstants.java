/*
 * Holds the keys used to pass the barcode, parse result, payment object, payment outcome and
 * camera-read flag between screens.
 */
package com.braroto.diputacion.utils;

public class IntentConstants {
	
	public static final String BARCODE_PARAM = "barcode";
	public static final String PARSER_PARAM = "parser";
	public static final String OBJETO_PAGO_PARAM = "objetoPago";
	public static final String RESULTADO_PAGO_PARAM = "resultadoPago";
	public static final String LEER_CAMARA_PARAM = "leerCamara";


}
