/*
 * Groups shared string constants. The EV_ names label the app's PANTALLA_ screens, the CMD_ names
 * identify the barcode-parse, receipt-payment and commission-payment commands, and P_RESULTADO
 * gives the key "result" together with its two values V_OK and V_KO.
 */
package com.braroto.diputacion.utils;

public class FC {


	public static final String EV_PANTALLA_AYUDA = "PANTALLA_AYUDA";
	public static final String EV_PANTALLA_CAMARA_RECIBO = "PANTALLA_CAMARA_RECIBO";
	public static final String EV_PANTALLA_CODIGO_BARRAS_RECIBO = "PANTALLA_CODIGO_BARRAS_RECIBO";
	public static final String EV_PANTALLA_TIPO_ENTRADA_RECIBO = "PANTALLA_TIPO_ENTRADA_RECIBO";
	public static final String EV_PANTALLA_FORMULARIO_RECIBO = "PANTALLA_FORMULARIO_RECIBO";
	public static final String EV_PANTALLA_PAGO_RECIBO_CORRECTO = "PANTALLA_PAGO_RECIBO_CORRECTO";
	public static final String EV_PANTALLA_CAMARA_TARJETA = "PANTALLA_CAMARA_TARJETA";
	public static final String EV_PANTALLA_FORMULARIO_TARJETA = "PANTALLA_FORMULARIO_TARJETA";
	public static final String EV_PANTALLA_INICIO = "PANTALLA_INICIO";

	public static final String CMD_BARCODE_PARSE = "BARCODE_PARSE";
	public static final String CMD_PAY_RECEIPT = "PAY_RECEIPT";
	public static final String CMD_PAY_COMMISSION = "PAY_COMMISSION";

	public static final String P_RESULTADO = "result";
	public static final String V_OK = "OK";
	public static final String V_KO = "KO";
}
