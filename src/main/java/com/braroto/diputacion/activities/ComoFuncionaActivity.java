/*
 * Help screen that logs a PANTALLA_AYUDA analytics event when created and finishes itself when
 * continue is tapped, returning to the screen that opened it.
 */
package com.braroto.diputacion.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.R;

public class ComoFuncionaActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_como_funciona);
		
		Button continuarButton = (Button)findViewById(R.id.botonContinuar);
		continuarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FlurryManager.registrarEvento("PANTALLA_AYUDA");
	}
}
