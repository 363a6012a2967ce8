/*
 * Opens the first screens after the splash under Robolectric and follows each button to the screen
 * it starts. The intents are read from the activity's shadow. Each call to getNextStartedActivity
 * takes the oldest start not yet read, so clicks and checks alternate. Screens.next is used where
 * the started screen must also build without error.
 */
package com.braroto.diputacion;

import static com.braroto.diputacion.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braroto.diputacion.activities.CodigoBarrasActivity;
import com.braroto.diputacion.activities.ComoFuncionaActivity;
import com.braroto.diputacion.activities.MetodoPagoActivity;
import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void startRegistersKitsOpensBothScreensAndClosesOnSecondBack() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(2, ShadowLog.getLogsForTag("Fabric").size());

        start.findViewById(R.id.btn_pagoRecibos).performClick();
        assertEquals(MetodoPagoActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.btn_portal).performClick();
        assertEquals(ComoFuncionaActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // The first back only warns with a toast and keeps the screen. The second back finishes
        // it.
        start.onBackPressed();
        assertEquals("Pulsa otra vez para salir", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void helpShowsItsTextAndContinueClosesIt() {
        ComoFuncionaActivity help = Robolectric.buildActivity(ComoFuncionaActivity.class).setup().get();
        // The help text has no id of its own here, so it is taken as the first child of the
        // continue button's parent.
        TextView text = (TextView) ((ViewGroup) help.findViewById(R.id.botonContinuar).getParent()).getChildAt(0);
        assertEquals(help.getString(R.string.texto_como_funciona), text.getText().toString());

        help.findViewById(R.id.botonContinuar).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void paymentMethodButtonsOpenTheirScreensUnderStepOne() {
        MetodoPagoActivity method = Robolectric.buildActivity(MetodoPagoActivity.class).setup().get();
        // The step header is the action bar's custom view, a TextView that reads step 1 of 4 on
        // this screen.
        TextView header = (TextView) method.getSupportActionBar().getCustomView();
        assertEquals("Paso 1 de 4", header.getText().toString());

        method.findViewById(R.id.botonCamara).performClick();
        Intent camera = shadowOf(method).getNextStartedActivity();
        assertEquals(PagoReciboFormularioActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("leerCamara", false));

        method.findViewById(R.id.botonCodigoBarras).performClick();
        // Screens.next checks that the barcode button started CodigoBarrasActivity, then builds
        // that screen from the intent.
        next(method, CodigoBarrasActivity.class);

        method.findViewById(R.id.botonFormulario).performClick();
        Intent form = shadowOf(method).getNextStartedActivity();
        assertEquals(PagoReciboFormularioActivity.class.getName(), form.getComponent().getClassName());
        // The default of true means the check fails if leerCamara is missing, so the form intent
        // must carry an explicit false, just as the camera intent's default of false required an
        // explicit true.
        assertFalse(form.getBooleanExtra("leerCamara", true));
        assertNull(form.getSerializableExtra("parser"));
    }
}
