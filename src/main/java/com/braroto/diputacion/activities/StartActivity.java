package com.braroto.diputacion.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.R;
import com.braroto.diputacion.actions.ComoFuncionaAction;
import com.braroto.diputacion.actions.MetodoPagoAction;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

/**
 * Home screen: registers the Fabric kits, wires the two entry buttons and requires a double back
 * press to exit.
 */
public class StartActivity extends Activity {

  public static final String LOG_TAG = "StartActivity";

  /**
   * Starting at zero makes the first back press always show the toast instead of closing.
   */
  private long lastBackPressTime = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Answers and Crashlytics are registered before the layout is set and before the first Flurry
    // event.
    Fabric.with(this, new Answers(),new Crashlytics());
    setContentView(R.layout.activity_start);
    mostrarInformacionPagoRecibos();
    mostrarPortalWeb();
       

    	/******* FLURRY ********/
    	FlurryManager.registrarEvento("PANTALLA_INICIO");
    	
  }


  
  @Override public void onResume() {
    super.onResume();

  }

	/**
	* Asigna al botón de pago de recibos la acción que abre la selección del método de pago
	*/
	private void mostrarInformacionPagoRecibos() {
		final Activity activity = this;
		Button pagoRecibosButton = (Button) findViewById(R.id.btn_pagoRecibos);
		pagoRecibosButton.setOnClickListener(new Button.OnClickListener() {

	    	public void onClick(View v) {
	    		(new MetodoPagoAction(activity)).execute();
	    	}
	    });

	}
	
	/**
	* Asigna al botón del portal la acción que muestra cómo funciona el servicio
	*/
	private void mostrarPortalWeb() {
		final Activity activity = this;
		Button pagoRecibosButton = (Button) findViewById(R.id.btn_portal);
		pagoRecibosButton.setOnClickListener(new Button.OnClickListener() {

	    	public void onClick(View v) {
	    		(new ComoFuncionaAction(activity)).execute();
	    	}
	    });

	}
	
    /**
     * Cierra la actividad solo si se pulsa atrás dos veces en menos de dos segundos.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        long maxTimeToClose = 2 * 1000;

        // A second press within 2000 ms closes the activity. Otherwise the press time is stored
        // and a toast asks for another press, so the window restarts from the latest press.
        if (currentTime - lastBackPressTime < maxTimeToClose) {
            super.onBackPressed();
        } else {
            lastBackPressTime = currentTime;
            Toast.makeText(this, getResources().getString(R.string.msg_pulsa_otra_vez), Toast.LENGTH_SHORT).show();
        }
    }

}
