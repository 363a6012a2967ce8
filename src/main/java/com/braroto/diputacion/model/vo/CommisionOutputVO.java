package com.braroto.diputacion.model.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Respuesta del calculo de comision. La comision llega en centimos.
 * */
public class CommisionOutputVO {

	private boolean ok;
	private String comision;
	@SerializedName("mensaje_error")
	private String mensajeError;

	public boolean isOk() {
		return ok;
	}

	public String getComision() {
		return comision;
	}

	public String getMensajeError() {
		return mensajeError;
	}
}
