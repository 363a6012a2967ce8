package com.braroto.diputacion.model.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datos de entrada para el las peticiones de pago. Son datos comunes a todas
 * */
public abstract class PagoInputVO implements Serializable {
	
	/**
	 * Only subclasses set this, through setTipo in initPrivateData: "A" for autoliquidación and
	 * "R" for recibo.
	 */
	private String tipo;
	private String id;
	private String emisora;	
	private String sufijo;
	private String importe;
	private String tarjeta;
	private String cvv;
	
	/**
	 * On the wire the field goes under the JSON key "fecha_caducidad_tarjeta", not under the Java
	 * name.
	 */
	@SerializedName("fecha_caducidad_tarjeta")
	private String fechaCaducidadTarjeta;
	
	@SerializedName("mail_cliente")
	private String mailCliente;
	private String idioma;
	
	
	/**
	 * Two-digit day, two-digit month and four-digit year with no separators, always 8 characters.
	 * Null gives "" rather than throwing. A new SimpleDateFormat is built on each call because
	 * instances are not thread-safe.
	 */
	public static final String dateFormatFechasRecibo(Date date) {
		return date != null ? new SimpleDateFormat("ddMMyyyy").format(date) : "";
	}
	
	/**
	 * Card expiry as two-digit month and two-digit year, 4 characters. Null gives "".
	 */
	public static final String dateFormatCaducidad(Date date) {
		return date != null ? new SimpleDateFormat("MMyy").format(date) : ""; 
	}
    /**
     * Reverse of dateFormatFechasRecibo. Null input and unparseable text both return null, so
     * callers cannot tell them apart. SimpleDateFormat is lenient by default, so an out-of-range
     * day rolls into the next month instead of failing.
     */
    public static final Date parseFechasRecibo(String date) {
        
        Date parsed = null;
        DateFormat formatter = new SimpleDateFormat("ddMMyyyy");
        if (date != null) {
            try {
                parsed = formatter.parse(date);
            } catch (ParseException e) {
               
            }
        }
        
        return parsed;
    }
	
	/**
	 * The abstract hook runs while the subclass is still unconstructed. Overrides must only set
	 * base-class state such as tipo.
	 */
	public PagoInputVO() {
		initPrivateData();
	}
	
    abstract public void initPrivateData();

	
	/**
	 * @return the tipo
	 */
	public String getTipo() {
		return tipo;
	}
	
	/**
	 * @param tipo the tipo to set
	 */
	protected void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getEmisora() {
		return emisora;
	}
	/**
	 * @param emisora the emisora to set
	 */
	public void setEmisora(String emisora) {
		this.emisora = emisora;
	}
	/**
	 * A null sufijo is replaced by "000" and stored, so reading the value changes the object.
	 * toString reads through this getter too.
	 */
	public String getSufijo() {
		if (sufijo == null) {
			sufijo = "000";
		}
		return sufijo;
	}
	/**
	 * @param sufijo the sufijo to set
	 */
	public void setSufijo(String sufijo) {
		this.sufijo = sufijo;
	}
	public String getImporte() {
		return importe;
	}
	/**
	 * @param importe the importe to set
	 */
	public void setImporte(String importe) {
		this.importe = importe;
	}
	
	
	public String getTarjeta() {
		return tarjeta;
	}

	public void setTarjeta(String tarjeta) {
		this.tarjeta = tarjeta;
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public String getFechaCaducidadTarjeta() {
		return fechaCaducidadTarjeta;
	}

	public void setFechaCaducidadTarjeta(String fechaCaducidadTarjeta) {
		this.fechaCaducidadTarjeta = fechaCaducidadTarjeta;
	}

	public String getMailCliente() {
		return mailCliente;
	}

	public void setMailCliente(String mailCliente) {
		this.mailCliente = mailCliente;
	}

	public String getIdioma() {
		return idioma;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	@Override
	public String toString() {
		// mailCliente and idioma are not printed, and the card shows only its last four digits.
		// Subclasses append their own fields after this text.
		StringBuilder sb = new StringBuilder("");
		sb
		.append(" TIPO [ ").append(getTipo()).append(" ]\n")
		.append(" ID [ ").append(getId()).append(" ]\n")
		.append(" EMISORA [").append(getEmisora()).append("]\n")
		.append(" SUFIJO [").append(getSufijo()).append("]\n")
		.append(" IMPORTE [").append(getImporte()).append("]\n")
		.append(" TARJETA [").append(getTarjeta() == null ? null : getTarjeta().replaceAll(".(?=.{4})", "*")).append("]\n")
		.append(" CVV [").append(getCvv() == null ? null : "***").append("]\n")
		.append(" FECHA_CADUCIDAD [").append(getFechaCaducidadTarjeta()).append("]\n")
		;	
		return sb.toString();
	}
		
}
