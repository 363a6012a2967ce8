/*
 * Holds the payment input for a receipt (recibo), adding the charge id, charge reference and
 * end-of-payment date to the common data of PagoInputVO. Its initPrivateData, run from the
 * superclass constructor, fixes the type code to "R". Gson maps the underscore JSON keys onto the
 * fields.
 */
package com.braroto.diputacion.model.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Entrada para pagar un recibo
 * */
public class PagoReciboInputVO extends PagoInputVO {

	@SerializedName("id_cobro")
	private String idCobro;
	@SerializedName("ref_cobro")
	private String refCobro;
	@SerializedName("fecha_fin_pago")
	private String fechaFinPago;
	
	public String getIdCobro() {
		return idCobro;
	}

	public void setIdCobro(String idCobro) {
		this.idCobro = idCobro;
	}

	public String getRefCobro() {
		return refCobro;
	}

	public void setRefCobro(String refCobro) {
		this.refCobro = refCobro;
	}


	public String getFechaFinPago() {
		return fechaFinPago;
	}

	public void setFechaFinPago(String fechaFinPago) {
		this.fechaFinPago = fechaFinPago;
	}

	@Override
	public void initPrivateData() {
		// Seteamos los datos que nunca cambian
		setTipo("R");
	}

	@Override
	public String toString() {
		// Appends the receipt fields after the superclass text and ends without a newline, in the
		// same way as the self-assessment subclass.
		StringBuilder sb = new StringBuilder(super.toString());
		sb
		.append(" ID_COBRO [").append(getIdCobro()).append("]\n")
		.append(" REF_COBRO [").append(getRefCobro()).append("]\n")
		.append(" FECHA_FIN_PAGO [").append(getFechaFinPago()).append("]")
		;		
		
		return sb.toString();
	}
}
