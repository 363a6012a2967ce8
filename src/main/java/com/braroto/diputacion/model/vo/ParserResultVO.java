/*
 * Carries the outcome of parsing a barcode: an ok flag with an error message, plus the issuer,
 * amount, reference and suffix that BarCodeParseUtil copies into a payment object. Gson maps
 * underscore keys such as es_autoliquidacion and referencia_justificante onto the fields. The
 * autoliquidacion flag decides whether a self-assessment or a receipt payment is built from it.
 */
package com.braroto.diputacion.model.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParserResultVO implements Serializable {
	
	private boolean ok;
	@SerializedName("mensaje_error")
	private String mensajeError;
	private String emisora;
	@SerializedName("desc_emisora")
	private String descEmisora;
	/**
	 * When true, BarCodeParseUtil builds a PagoAutoliquidacionInputVO; otherwise it builds a
	 * PagoReciboInputVO.
	 */
	@SerializedName("es_autoliquidacion")
	private boolean autoliquidacion;
	private String modalidad;
	/**
	 * BarCodeParseUtil copies this into the receipt's idCobro and does not use it for
	 * self-assessments.
	 */
	private String identificacion;
	private boolean domiciliable;
	private String gestora;
	private String importe;
	/**
	 * Serves as the justificante for self-assessments and as the refCobro for receipts.
	 */
	@SerializedName("referencia_justificante")
	private String referenciaJustificante;
	/**
	 * May be null; once it is copied into a PagoInputVO, getSufijo then reads it as "000".
	 */
	private String sufijo;
	private String respuesta;
	
	
	/**
	 * Prints only the ok flag, error message, issuer description, amount, reference and suffix,
	 * and leaves the other fields out.
	 */
	public String toString() {
		return "ok [ " + isOk() + " ][ " + getMensajeError() + " ][ " + getDescEmisora() + " ]" 
				+ "[ " + getImporte() + " ][ " + getReferenciaJustificante() + " ][ " + getSufijo() + " ]";
	}
	
	
	public boolean isOk() {
		return ok;
	}
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	public String getMensajeError() {
		return mensajeError;
	}
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	public String getEmisora() {
		return emisora;
	}
	public void setEmisora(String emisora) {
		this.emisora = emisora;
	}
	public String getDescEmisora() {
		return descEmisora;
	}
	public void setDescEmisora(String descEmisora) {
		this.descEmisora = descEmisora;
	}
	public boolean isAutoliquidacion() {
		return autoliquidacion;
	}
	public void setAutoliquidacion(boolean autoliquidacion) {
		this.autoliquidacion = autoliquidacion;
	}
	public String getModalidad() {
		return modalidad;
	}
	public void setModalidad(String modalidad) {
		this.modalidad = modalidad;
	}
	public String getIdentificacion() {
		return identificacion;
	}
	public void setIdentificacion(String identificacion) {
		this.identificacion = identificacion;
	}
	public boolean isDomiciliable() {
		return domiciliable;
	}
	public void setDomiciliable(boolean domiciliable) {
		this.domiciliable = domiciliable;
	}
	public String getGestora() {
		return gestora;
	}
	public void setGestora(String gestora) {
		this.gestora = gestora;
	}
	public String getImporte() {
		return importe;
	}
	public void setImporte(String importe) {
		this.importe = importe;
	}
	public String getReferenciaJustificante() {
		return referenciaJustificante;
	}
	public void setReferenciaJustificante(String referenciaJustificante) {
		this.referenciaJustificante = referenciaJustificante;
	}
	public String getRespuesta() {
		return respuesta;
	}
	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}
	public String getSufijo() {
		return sufijo;
	}
	public void setSufijo(String sufijo) {
		this.sufijo = sufijo;
	}
	

}
