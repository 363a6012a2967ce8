/*
 * Offers three ways to start entering a receipt. The camera and form buttons both run
 * FormularioReciboAction and differ only in the boolean they pass, while the barcode button runs
 * CodigoBarrasAction. Each action gets this activity, and the screen reports itself as navigation
 * step 1.
 */
package com.braroto.diputacion.activities;

import android.os.Bundle;
import android.view.View;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.R;
import com.braroto.diputacion.actions.CodigoBarrasAction;
import com.braroto.diputacion.actions.FormularioReciboAction;
import com.braroto.diputacion.activities.base.ActivityNavegableBase;

public class MetodoPagoActivity extends ActivityNavegableBase {

	/**
	 * Holds this activity so the anonymous click listeners can pass it to the actions; inside them
	 * a plain this would be the listener.
	 */
	private MetodoPagoActivity activity;
	

	/******************
	 * EVENTOS DE VIDA
	 ********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any listener is registered, so every click sees a non-null activity.
		activity = this;
		
		setContentView(R.layout.activity_metodo_pago);
		
		// Runs the same action as the form button but with true, so the two entry paths differ
		// only in that flag.
		findViewById(R.id.botonCamara).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				(new FormularioReciboAction(activity,true,null)).execute();
				
			}
		});
		
		findViewById(R.id.botonCodigoBarras).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				(new CodigoBarrasAction(activity)).execute();
			}
		});
		
		findViewById(R.id.botonFormulario).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				(new FormularioReciboAction(activity,false,null)).execute();
			}
		});

        /******* FLURRY ********/
        FlurryManager.registrarEvento("PANTALLA_TIPO_ENTRADA_RECIBO");


       }

	

	@Override
	public int getIndexPasoActual() {
		// Step index given to the navigation base; the receipt form that follows reports 2.
		return 1;
	}
}
