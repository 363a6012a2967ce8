/*
 * Navigation command that opens PagoReciboFormularioActivity with a camera flag and, when one is
 * present, a parsed barcode result, both passed as intent extras.
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.model.vo.ParserResultVO;

public class FormularioReciboAction extends ActivityAction {
	private boolean leerCamara;
	private ParserResultVO parser;

	public FormularioReciboAction(Context context, boolean leerCamara, ParserResultVO parser) {
		super(context);
		setLeerCamara(leerCamara);
		setParser(parser);
	}

	@Override
	public void execute() {
		Bundle b = new Bundle();
		// leerCamara is always written, so the receiver finds an explicit true or false under its
		// key.
		b.putBoolean("leerCamara", this.isLeerCamara());
		// A null parser leaves the "parser" key out entirely rather than storing null, so looking
		// up that key in the extras returns null.
		if (this.getParser() != null) {
			b.putSerializable("parser", this.getParser());
		}
		Intent intent = new Intent(this.getContext(), PagoReciboFormularioActivity.class);
		intent.putExtras(b);
		this.getContext().startActivity(intent);
	}

	public boolean isLeerCamara() {
		return leerCamara;
	}

	public void setLeerCamara(boolean leerCamara) {
		this.leerCamara = leerCamara;
	}

	public ParserResultVO getParser() {
		return parser;
	}

	public void setParser(ParserResultVO parser) {
		this.parser = parser;
	}

}
