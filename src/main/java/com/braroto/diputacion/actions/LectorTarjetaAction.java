package com.braroto.diputacion.actions;

import android.app.Activity;
import android.content.Intent;

import com.braroto.diputacion.FlurryManager;

import io.card.payment.CardIOActivity;

/**
 * Opens card.io's scanner for a result; the activity reads the card back in onActivityResult
 * under the same request code.
 */
public class LectorTarjetaAction extends ActivityAction {

	private int requestCode;

	public LectorTarjetaAction(Activity activity, int requestCode) {
		super(activity);
		this.requestCode = requestCode;
	}

	@Override
	public void execute() {
		FlurryManager.registrarEvento("PANTALLA_CAMARA_TARJETA");

		Intent intent = new Intent(this.getContext(), CardIOActivity.class);
		((Activity) this.getContext()).startActivityForResult(intent, requestCode);
	}
}
