package com.braroto.diputacion.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Only forwards to StartActivity and finishes, so going back from StartActivity does not return
 * here.
 */
public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

            // Creamos un nuevo Intent para cargar la nueva activity
            Intent splashIntent = new Intent(SplashActivity.this, StartActivity.class);

            // Iniciamos la StartActivity
            SplashActivity.this.startActivity(splashIntent);

            // Cerramos la SplashActivity
                SplashActivity.this.finish();



    }
}
