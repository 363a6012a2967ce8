/*
 * Navigation command that hands a PagoInputVO to DatosTarjetaActivity, serialized into the intent
 * extras under "objetoPago".
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braroto.diputacion.activities.DatosTarjetaActivity;
import com.braroto.diputacion.model.vo.PagoInputVO;

public class DatosTarjetaAction extends ActivityAction {

	private PagoInputVO objetoPago;

	public DatosTarjetaAction(Context context, PagoInputVO input) {
		super(context);
		setObjetoPago(input);
	}

	@Override
	public void execute() {
		Bundle b = new Bundle();
		// The intent is marshalled when the activity starts, so the receiver gets a copy and
		// changes it makes do not reach this object.
		b.putSerializable("objetoPago", this.getObjetoPago());
		Intent intent = new Intent(this.getContext(), DatosTarjetaActivity.class);
		intent.putExtras(b);
		this.getContext().startActivity(intent);

	}

	public PagoInputVO getObjetoPago() {
		return objetoPago;
	}

	public void setObjetoPago(PagoInputVO objetoPago) {
		this.objetoPago = objetoPago;
	}
}
