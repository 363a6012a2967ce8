/*
 * Navigation command whose execute starts MetodoPagoActivity from the stored Context, adding no
 * extras or flags, so the payment-method screen opens on top of the caller.
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;

import com.braroto.diputacion.activities.MetodoPagoActivity;

public class MetodoPagoAction extends ActivityAction {

	public MetodoPagoAction(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		Intent intent = new Intent(this.getContext(), MetodoPagoActivity.class);

		this.getContext().startActivity(intent);

	}
}
