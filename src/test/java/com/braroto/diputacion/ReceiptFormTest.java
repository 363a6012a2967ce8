/*
 * Drives PagoReciboFormularioActivity under Robolectric through manual entry, the self-assessment
 * switch, the focus-driven receipt image, barcode scanning and missing camera hardware. A test
 * that gets as far as continuing calls Screens.next, which checks that DatosTarjetaActivity was
 * started, builds it from that intent and lets the test read the payment object handed over. The
 * scan test waits with Screens.idleUntil, because the fields change only after the main looper has
 * run on. Some tests end on a crouton, and the rule cancels any left queued so one test's message
 * cannot show in the next.
 */
package com.braroto.diputacion;

import static com.braroto.diputacion.Screens.RECEIPT;
import static com.braroto.diputacion.Screens.SELF_ASSESSMENT;
import static com.braroto.diputacion.Screens.crouton;
import static com.braroto.diputacion.Screens.field;
import static com.braroto.diputacion.Screens.next;
import static com.braroto.diputacion.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.braroto.diputacion.activities.DatosTarjetaActivity;
import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.model.vo.PagoAutoliquidacionInputVO;
import com.braroto.diputacion.model.vo.PagoReciboInputVO;
import com.braroto.diputacion.widgets.CustomEditText;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class ReceiptFormTest {

    /**
     * Before each test this starts PaymentsApiServer, whose start returns at once when a server is
     * already up, so one server serves every test. After each test it cancels the croutons still
     * queued.
     */
    @Rule
    public final TestRule api = Screens.api();

    /**
     * Builds the form through create, start and resume. The tests below show that leerCamara true
     * makes the form try to scan as soon as it opens, with the outcome set by the camera features,
     * while false leaves it for manual entry.
     */
    private static PagoReciboFormularioActivity openForm(boolean leerCamara) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagoReciboFormularioActivity.class)
                .putExtra("leerCamara", leerCamara);
        return Robolectric.buildActivity(PagoReciboFormularioActivity.class, intent).setup().get();
    }

    /**
     * Sets the two package-manager features that decide whether the form can scan. The last test
     * uses (false, false) and then (true, false) to reach the no-camera and no-autofocus messages
     * in turn.
     */
    private static void setFeatures(boolean camera, boolean autofocus) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, autofocus);
    }

    @Test
    public void manualReceiptContinuesWithTheAmountInHundredths() {
        PagoReciboFormularioActivity form = openForm(false);
        field(form, R.id.etxtEmisora).setText("123456");
        field(form, R.id.etxtIdentificacion).setText("0012345678");
        field(form, R.id.etxtReferencia).setText("000000012345");
        field(form, R.id.etxtSufijo).setText("001");
        // With the four code fields filled but no amount, the help button shows and continue stays
        // hidden. Continue only appears once an amount is present.
        assertEquals(View.VISIBLE, form.findViewById(R.id.botonDuda).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.botonContinuar).getVisibility());

        CustomEditText importe = field(form, R.id.etxtImporte);
        // Appends one character at a time while the field has focus, as typing would, so anything
        // watching the text sees each keystroke rather than one final value.
        importe.requestFocus();
        for (char typed : "12.5".toCharArray()) {
            importe.append(String.valueOf(typed));
        }
        // Leaving the amount field is what turns the typed 12.5 into 12,50, with a decimal comma
        // and two decimals.
        field(form, R.id.etxtEmisora).requestFocus();
        assertEquals("12,50", importe.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.botonContinuar).getVisibility());

        form.findViewById(R.id.botonContinuar).performClick();
        PagoReciboInputVO payment = (PagoReciboInputVO) next(form, DatosTarjetaActivity.class).getObjetoPago();
        // The payment carries the amount as hundredths with no separator, so the shown 12,50 is
        // sent as 1250.
        assertEquals("1250", payment.getImporte());
        assertEquals("123456", payment.getEmisora());
        assertEquals("001", payment.getSufijo());
        // The identification field becomes idCobro and the reference field becomes refCobro.
        assertEquals("0012345678", payment.getIdCobro());
        assertEquals("000000012345", payment.getRefCobro());
    }

    @Test
    public void selfAssessmentSwitchShowsItsPanelAndSendsItsFields() {
        // Screens.selfAssessmentForm has already checked the switch and filled every field but the
        // date, with 50 as the amount.
        PagoReciboFormularioActivity form = Screens.selfAssessmentForm();
        assertEquals(View.VISIBLE, form.findViewById(R.id.panelDatosAutoLiquidacion).getVisibility());
        // Switching relabels reference as Justificante and identification as NIF. The NIF field
        // takes plain text, since the test's NIF ends in a letter.
        assertEquals("Justificante", ((TextInputLayout) form.findViewById(R.id.contenedor_referencia)).getHint());
        assertEquals("NIF", ((TextInputLayout) form.findViewById(R.id.contenedor_identificacion)).getHint());
        assertEquals(InputType.TYPE_CLASS_TEXT, field(form, R.id.etxtIdentificacion).getInputType());

        form.findViewById(R.id.botonFechaDevengo).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March, which is why the field shows 03
        // and the payment carries 03 in its middle.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive-button click posted to the main looper before the date field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/2026", text(form, R.id.etxtFechaDevengo));

        form.findViewById(R.id.botonContinuar).performClick();
        PagoAutoliquidacionInputVO payment =
                (PagoAutoliquidacionInputVO) next(form, DatosTarjetaActivity.class).getObjetoPago();
        // Type A marks a self-assessment, as R marks a receipt in the scan test. The amount of 50
        // goes out as 5000 hundredths.
        assertEquals("A", payment.getTipo());
        assertEquals("1234567890123", payment.getJustificante());
        assertEquals("12345678Z", payment.getNif());
        assertEquals("EXP-7", payment.getExpediente());
        assertEquals("05032026", payment.getFechaDevengo());
        assertEquals("tasa", payment.getDatoEspecifico());
        assertEquals("5000", payment.getImporte());
    }

    @Test
    public void focusedFieldSetsTheImageLevelAndTheClearIconEmptiesIt() {
        PagoReciboFormularioActivity form = openForm(false);
        ImageView image = (ImageView) form.findViewById(R.id.imagenRecibo);
        // Each pair is a field id and the drawable level the receipt image must show while that
        // field has focus. The suffix field maps to level 0.
        int[][] levels = {{R.id.etxtEmisora, 1}, {R.id.etxtIdentificacion, 2}, {R.id.etxtReferencia, 3},
                {R.id.etxtImporte, 4}, {R.id.etxtSufijo, 0}};
        for (int[] level : levels) {
            field(form, level[0]).requestFocus();
            assertEquals(level[1], image.getDrawable().getLevel());
        }

        CustomEditText emisora = field(form, R.id.etxtEmisora);
        emisora.setText("123456");
        // x lies one pixel inside the right padding, where the end drawable sits. The tap at x = 1
        // lands on the text and must leave it unchanged.
        float x = emisora.getWidth() - emisora.getPaddingRight() - 1;
        // Only ACTION_UP is dispatched, so the field must act on the release alone, without a
        // preceding ACTION_DOWN.
        emisora.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("123456", emisora.getText().toString());
        emisora.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals("", emisora.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable. Emptying the field removes
        // it as well as the text.
        assertNull(emisora.getCompoundDrawables()[2]);
    }

    @Test
    public void cameraScanIsOpenedOnceAndItsCodeFillsTheForm() {
        setFeatures(true, true);
        // Registers an activity for the SCAN intent so that IntentIntegrator finds a scanner
        // installed and starts the scan, instead of offering to install one.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new android.content.pm.ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, scanner);

        // With camera, autofocus and a scanner present, opening with leerCamara true starts the
        // scan straight away, limited to CODE_128.
        PagoReciboFormularioActivity form = openForm(true);
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        assertEquals("CODE_128", started.getStringExtra("SCAN_FORMATS"));

        // Returns the self-assessment code as the scan result. Its emisora is the six digits after
        // the 90521 prefix, so the wait ends once the field shows 654321.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", SELF_ASSESSMENT).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        Screens.idleUntil(() -> text(form, R.id.etxtEmisora).equals("654321"));
        SwitchCompat autoliquidacion = (SwitchCompat) form.findViewById(R.id.switchAutoliquidacion);
        assertTrue(autoliquidacion.isChecked());
        // Handling a scan result must neither start another scan nor move on to the next screen by
        // itself.
        assertNull(shadowOf(form).getNextStartedActivity());

        form.findViewById(R.id.botonCamara).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", RECEIPT).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        Screens.idleUntil(() -> text(form, R.id.etxtEmisora).equals("123456"));
        assertFalse(autoliquidacion.isChecked());
        assertEquals(View.GONE, form.findViewById(R.id.panelDatosAutoLiquidacion).getVisibility());
        // The receipt code is laid out as prefix, 123456 emisora, 001 suffix, a 12-digit
        // reference, a 10-digit identification and a 10-digit amount, 46 digits in all. Each part
        // lands in its own field.
        assertEquals("0012345678", text(form, R.id.etxtIdentificacion));
        assertEquals("000000012345", text(form, R.id.etxtReferencia));
        assertEquals("001", text(form, R.id.etxtSufijo));
        // The code's last ten digits, 0000123456, are 123456 hundredths, shown as 1234,56.
        assertEquals("1234,56", text(form, R.id.etxtImporte));
        form.findViewById(R.id.botonContinuar).performClick();
        assertEquals("R", next(form, DatosTarjetaActivity.class).getObjetoPago().getTipo());

        form.findViewById(R.id.botonCamara).performClick();
        started = shadowOf(form).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        // A cancelled scan comes back with RESULT_CANCELED and no data intent. It ends in a
        // crouton instead of filling fields.
        shadowOf(form).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("Cámara: Lectura cancelada", crouton(form));
    }

    @Test
    public void phoneWithoutCameraOrAutofocusShowsItsMessage() {
        setFeatures(false, false);
        assertEquals("Cámara no disponible: " + RuntimeEnvironment.getApplication()
                .getString(R.string.msg_no_hay_camara_disponible), crouton(openForm(true)));
        // Croutons are shown one after another, so the first form's message is cancelled to let
        // the second form's message appear.
        Crouton.cancelAllCroutons();

        // With a camera but no autofocus, the form shows the autofocus message instead of the
        // camera one.
        setFeatures(true, false);
        assertEquals("Autoenfoque no disponible: " + RuntimeEnvironment.getApplication()
                .getString(R.string.msg_autofocus_no_disponible), crouton(openForm(true)));
    }
}
