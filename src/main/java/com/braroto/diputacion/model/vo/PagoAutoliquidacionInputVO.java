/*
 * Holds the payment input for a self-assessment (autoliquidacion). It adds a receipt reference,
 * accrual date, NIF, file number and one specific datum to the common card and amount data of
 * PagoInputVO. The superclass constructor calls initPrivateData, which fixes the type code to "A".
 * The Gson annotations map the underscore JSON keys to the camel-case fields, and toString appends
 * these fields after the superclass text.
 */
package com.braroto.diputacion.model.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Entrada para pagar un autoliquidacion
 * */
public class PagoAutoliquidacionInputVO extends PagoInputVO {

	private String justificante;	
	@SerializedName("fecha_devengo")
	private String fechaDevengo;
	private String nif;
	private String expediente;	
	@SerializedName("dato_especifico")
	private String datoEspecifico;
	

	public String getJustificante() {
		return justificante;
	}

	public void setJustificante(String justificante) {
		this.justificante = justificante;
	}
	
	@Override
	public void initPrivateData() {
		// Seteamos el tipo de objeto
		setTipo("A");		
	}


	public String getFechaDevengo() {
		return fechaDevengo;
	}

	public void setFechaDevengo(String fechaDevengo) {
		this.fechaDevengo = fechaDevengo;
	}

	public String getNif() {
		return nif;
	}

	public void setNif(String nif) {
		this.nif = nif;
	}

	public String getExpediente() {
		return expediente;
	}

	public void setExpediente(String expediente) {
		this.expediente = expediente;
	}
	
	public String getDatoEspecifico() {
		return datoEspecifico;
	}

	/**
	 * The setter is named setDato_especifico, unlike its getter. Gson fills the field by its
	 * serialized name, not through this setter.
	 */
	public void setDato_especifico(String datoEspecifico) {
		this.datoEspecifico = datoEspecifico;
	}

	@Override
	public String toString() {
		// Starts from the superclass text, which ends with a newline, so each entry follows on its
		// own line; the last entry has no trailing newline.
		StringBuilder sb = new StringBuilder(super.toString());
		sb
		.append(" JUSTIFICANTE [").append(getJustificante()).append("]\n")
		.append(" FECHA_DEVENGO [").append(getFechaDevengo()).append("]\n")
		.append(" EXPEDIENTE [").append(getExpediente()).append("]\n")
		.append(" NIF [").append(getNif()).append("]\n")
		.append(" CAMPO_ESPECIFICO [").append(getDatoEspecifico()).append("]")
		;
		
		
		return sb.toString();
	}
}
