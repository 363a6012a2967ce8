package com.braroto.diputacion.model.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Respuesta de un pago. Viaja en un Bundle hasta la pantalla final.
 * */
public class PagoOutputVO implements Serializable {

	private boolean ok;
	private String referencia;
	@SerializedName("codigo_error")
	private String codigoError;
	@SerializedName("mensaje_error")
	private String mensajeError;

	public boolean isOk() {
		return ok;
	}

	public String getReferencia() {
		return referencia;
	}

	public String getCodigoError() {
		return codigoError;
	}

	public String getMensajeError() {
		return mensajeError;
	}
}
