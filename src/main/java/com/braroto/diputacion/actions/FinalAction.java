/*
 * Navigation command that opens FinalActivity with the payment request and its result, both
 * serialized into one Bundle under "objetoPago" and "resultadoPago".
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braroto.diputacion.activities.FinalActivity;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.PagoOutputVO;

public class FinalAction extends ActivityAction {

	/**
	 * Set by the constructor and replaceable through the setters until execute copies both values
	 * into the intent.
	 */
	private PagoInputVO objetoPago;
	private PagoOutputVO resultadoPago;

	public FinalAction(Context context, PagoInputVO objetoPago, PagoOutputVO resultadoPago) {
		super(context);
		setObjetoPago(objetoPago);
		setResultadoPago(resultadoPago);
	}

	@Override
	public void execute() {
		// Neither value is checked, so a null request or result goes into the bundle as null under
		// its key.
		Bundle b = new Bundle();
		b.putSerializable("objetoPago", this.getObjetoPago());
		b.putSerializable("resultadoPago", this.getResultadoPago());
		Intent intent = new Intent(this.getContext(), FinalActivity.class);
		intent.putExtras(b);
		this.getContext().startActivity(intent);

	}

	public PagoInputVO getObjetoPago() {
		return objetoPago;
	}

	public void setObjetoPago(PagoInputVO objetoPago) {
		this.objetoPago = objetoPago;
	}

	public PagoOutputVO getResultadoPago() {
		return resultadoPago;
	}

	public void setResultadoPago(PagoOutputVO resultadoPago) {
		this.resultadoPago = resultadoPago;
	}

}
