/*
 * Base for step-based screens. On creation it sets up the support action bar with a tinted up
 * arrow and, when the subclass reports a step from 1 to 4, a matching custom header layout. The
 * home item replays the back action. One lazily created progress dialog is shared by startWaiting
 * and stopWaiting. Every gestionarError overload ends in the four-argument one, which closes that
 * dialog before showing a Crouton, so a failed request does not leave the wait dialog on screen.
 */
package com.braroto.diputacion.activities.base;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.braroto.diputacion.R;
import com.braroto.diputacion.utils.CroutonUtils;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 *  Clase que contiene métodos esenciales para el control de acividades.
 */
public abstract class ActivityNavegableBase extends ActionBarActivity {

    /**
     * Created by the first startWaiting call and reused afterwards. It stays null until then,
     * which stopWaiting allows for.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without a support action bar all of the header setup is skipped, including the step
        // layout.
        if(getSupportActionBar() != null){
            //Inicializamos el boton volver

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setLogo(R.drawable.logo_letra);

            //Definimos el color de la flecha
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // SRC_ATOP keeps the arrow's shape and paints it entirely in the configured colour.
            upArrow.setColorFilter(getResources().getColor(R.color.colorFlecha), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            getSupportActionBar().setDisplayUseLogoEnabled(false);
            // Custom display is switched on here so the switch below can either attach a step
            // header or turn it back off.
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            //Definimos el título con los pasos
            switch (getIndexPasoActual()) {

                case 1:
                    getSupportActionBar().setCustomView(R.layout.cabecera_pasos_1);
                    break;
                case 2:
                    getSupportActionBar().setCustomView(R.layout.cabecera_pasos_2);
                    break;
                case 3:
                    getSupportActionBar().setCustomView(R.layout.cabecera_pasos_3);
                    break;
                case 4:
                    getSupportActionBar().setCustomView(R.layout.cabecera_pasos_4);

                    break;

                default:
                    // Any value outside 1 to 4, such as 0, hides the custom view, so only the
                    // normal title remains.
                    getSupportActionBar().setDisplayShowCustomEnabled(false);
                    break;
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow acts like the back button: it returns to the previous activity on the
            // stack, not to a declared parent.
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    //Nos permite saber el paso actual por el que vamos
    public abstract int getIndexPasoActual();


    // Muestra mensaje de espera
    public void startWaiting() {
        // Delegates with the default wait text.
        startWaiting(getResources().getString(R.string.msg_espera));
    }

    public void startWaiting(String mensaje) {

        // Because one dialog is reused, repeated calls update the text of the same dialog instead
        // of stacking new ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(getResources().getString(R.string.msg_procesando));
        progressDialog.setMessage(mensaje);
        // The dialog is not cancelable, so the wait ends only when code calls stopWaiting or one
        // of the error handlers.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

    }

    public void stopWaiting() {
        // A call before any startWaiting does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    protected void gestionarError(VolleyError error) {
        // Only timeouts and missing connectivity get their own text; server, network and other
        // errors all map to the generic message. NoConnectionError is a subclass of NetworkError
        // in Volley, so this check must come before the NetworkError branch or it would fall into
        // the generic case.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            gestionarError(getResources().getString(R.string.error_timeout));
        } else if (error instanceof ServerError) {
            gestionarError(getResources().getString(R.string.error_generico));
        } else if (error instanceof NetworkError) {
            gestionarError(getResources().getString(R.string.error_generico));

        } else {
            gestionarError(getResources().getString(R.string.error_generico));
        }
    }


    protected void gestionarError(String mensaje) {
        // Adds the standard error title.
        gestionarError(getResources().getString(R.string.msg_error), mensaje);
    }

    protected void gestionarError(String titulo, String mensaje) {
        // Shown as an error unless the caller gives another crouton type.
        gestionarError(titulo, mensaje, CroutonUtils.ERROR);
    }

    protected void gestionarError(String titulo, String mensaje, int tipo) {
        // The wait dialog is closed first so the message is not hidden behind it.
        stopWaiting();

        // A null message, such as an exception message passed straight through, falls back to the
        // generic text.
        if (mensaje == null) {
            mensaje = getResources().getString(R.string.error_generico);
        }
        CroutonUtils.showSimpleCrouton(this, titulo, mensaje, tipo);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The wait dialog is closed so its window does not outlive the activity.
        stopWaiting();
        // Clears every queued Crouton so none shows after the screen is gone.
        Crouton.cancelAllCroutons();

    }

}
