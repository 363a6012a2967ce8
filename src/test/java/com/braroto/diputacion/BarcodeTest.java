/*
 * Walks the barcode entry screen and its summary against the local payments API behind the
 * Screens.api rule. Typing into etxtCodigo switches the continue and help buttons and the receipt
 * image level. Continue sends the code to the API, which then opens the summary or the
 * self-assessment form with the parsed fields, or its refusal appears as a crouton and the field
 * turns red. The summary can edit the code in place, keeps the re-parsed receipt across recreation
 * and hands the receipt payment on to the card screen.
 */
package com.braroto.diputacion;

import static com.braroto.diputacion.Screens.RECEIPT;
import static com.braroto.diputacion.Screens.SELF_ASSESSMENT;
import static com.braroto.diputacion.Screens.crouton;
import static com.braroto.diputacion.Screens.idleUntilStarted;
import static com.braroto.diputacion.Screens.next;
import static com.braroto.diputacion.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.braroto.diputacion.activities.CodigoBarrasActivity;
import com.braroto.diputacion.activities.CodigoBarrasResumenActivity;
import com.braroto.diputacion.activities.DatosTarjetaActivity;
import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.model.vo.PagoReciboInputVO;
import com.braroto.diputacion.widgets.CustomEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import payments.PaymentsApiServer;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    private CodigoBarrasActivity entry;

    @Rule
    public final TestRule api = Screens.api();

    @Before
    public void openEntry() {
        // setup() runs create, start and resume, so the screen's views and listeners are live
        // before each test.
        entry = Robolectric.buildActivity(CodigoBarrasActivity.class).setup().get();
    }

    private CustomEditText code() {
        return (CustomEditText) entry.findViewById(R.id.etxtCodigo);
    }

    @Test
    public void receiptCodeOpensSummaryWithParsedFields() {
        code().setText(RECEIPT);
        // A valid receipt code alone, before any click, shows continue, hides the help button and
        // sets the receipt image to level 1.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.botonContinuar).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.botonDuda).getVisibility());
        assertEquals(1, ((ImageView) entry.findViewById(R.id.imagenRecibo)).getDrawable().getLevel());

        entry.findViewById(R.id.botonContinuar).performClick();
        // The summary opens only after the API answers, so the main looper is idled until the next
        // activity has been started.
        idleUntilStarted(entry);
        CodigoBarrasResumenActivity summary = next(entry, CodigoBarrasResumenActivity.class);

        assertEquals(RECEIPT, text(summary, R.id.txtShowCodigo));
        assertEquals("123456", text(summary, R.id.txtEmisora));
        assertEquals("000000012345", text(summary, R.id.txtReferencia));
        assertEquals("0012345678", text(summary, R.id.txtIdentificacion));
        // The amount is shown in Spanish format with grouping, while the payment built from the
        // same receipt carries it in hundredths as "123456" (see the last test).
        assertEquals("1.234,56", text(summary, R.id.txtImporte));
        assertEquals("No", text(summary, R.id.txtAutoLiquidacion));
        // The wait dialog shown during the request has been dismissed by the time the summary
        // opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.analytics().contains("logEvent PANTALLA_CODIGO_BARRAS_RECIBO"));
        assertTrue(Screens.analytics().contains("logEvent BARCODE_PARSE {result=OK}"));
    }

    @Test
    public void selfAssessmentCodeOpensFormInSelfAssessmentMode() {
        // A self-assessment code opens the form instead of the summary, with the switch on and its
        // extra panel showing.
        code().setText(SELF_ASSESSMENT);
        entry.findViewById(R.id.botonContinuar).performClick();
        idleUntilStarted(entry);
        PagoReciboFormularioActivity form = next(entry, PagoReciboFormularioActivity.class);

        assertTrue(((SwitchCompat) form.findViewById(R.id.switchAutoliquidacion)).isChecked());
        assertEquals(View.VISIBLE, form.findViewById(R.id.panelDatosAutoLiquidacion).getVisibility());
        assertEquals("1234567890123", text(form, R.id.etxtReferencia));
        assertEquals("654321", text(form, R.id.etxtEmisora));
        assertEquals("002", text(form, R.id.etxtSufijo));
        assertEquals("50,00", text(form, R.id.etxtImporte));
    }

    @Test
    public void shortCodeShowsDudaInsteadOfContinue() {
        // Ten digits is not a full code: continue hides, the help button takes its place and the
        // image drops to level 2.
        code().setText("1234567890");
        assertEquals(View.GONE, entry.findViewById(R.id.botonContinuar).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.botonDuda).getVisibility());
        assertEquals(2, ((ImageView) entry.findViewById(R.id.imagenRecibo)).getDrawable().getLevel());
    }

    @Test
    public void refusedCodeShowsApiMessageAndMarksFieldRed() {
        // Twenty digits passes the local length check that "123" fails further down, so the API's
        // own refusal text follows the "Código de barras incorrecto: " prefix.
        code().setText("12345678901234567890");
        entry.findViewById(R.id.botonContinuar).performClick();

        assertEquals("Código de barras incorrecto: Prefijo 12345 desconocido: se espera 90502 (recibo) o 90521 "
                + "(autoliquidación)", crouton(entry));
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_ERROR, code().getStatus());
        assertEquals(2, ((ImageView) entry.findViewById(R.id.imagenRecibo)).getDrawable().getLevel());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.analytics().contains("logEvent BARCODE_PARSE {result=KO}"));
    }

    @Test
    public void networkFailureShowsTimeoutMessageAndClosesWaitDialog() {
        // With the API server stopped the request fails, the timeout string is shown and the wait
        // dialog still has to be dismissed; the finally block restarts the server so later tests
        // find it running.
        PaymentsApiServer.stop();
        try {
            code().setText(RECEIPT);
            entry.findViewById(R.id.botonContinuar).performClick();

            assertEquals("Error: " + entry.getString(R.string.error_timeout), crouton(entry));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Screens.startApi();
        }
    }

    /**
     * Builds the summary from the intent the entry screen started and returns its controller, so a
     * test can recreate the activity.
     */
    private ActivityController<CodigoBarrasResumenActivity> openSummary() {
        code().setText(RECEIPT);
        entry.findViewById(R.id.botonContinuar).performClick();
        idleUntilStarted(entry);
        return Robolectric.buildActivity(CodigoBarrasResumenActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
    }

    @Test
    public void summaryEditsTheCodeInPlace() {
        ActivityController<CodigoBarrasResumenActivity> controller = openSummary();
        CodigoBarrasResumenActivity summary = controller.get();
        View accept = summary.findViewById(R.id.botonAceptar);
        CustomEditText edit = (CustomEditText) summary.findViewById(R.id.txtEditCodigo);

        // Edit shows the accept button and the edit field; accepting an unchanged code just hides
        // accept and shows the code again.
        summary.findViewById(R.id.botonEditar).performClick();
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertEquals(View.VISIBLE, edit.getVisibility());
        accept.performClick();
        assertEquals(View.INVISIBLE, accept.getVisibility());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.txtShowCodigo).getVisibility());

        summary.findViewById(R.id.botonEditar).performClick();
        edit.setText("123");
        accept.performClick();
        // "123" gets the twenty-digit length message from resources, and the edit field takes the
        // error status.
        assertEquals("Código de barras incorrecto: " + summary.getString(R.string.msg_codigo_barras_longitud_20),
                crouton(summary));
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_ERROR, edit.getStatus());

        // A 46-digit receipt code: prefix 90502, emisora 777777, suffix, twelve-digit reference,
        // ten-digit identification and ten-digit amount 0000000150, which the summary shows as
        // "1,50".
        String newCode = "90502" + "777777" + "002" + "000000099999" + "0099999999" + "0000000150";
        edit.setText(newCode);
        accept.performClick();
        // The new code is parsed through the API, so the test idles until the emisora changes
        // rather than checking at once.
        Screens.idleUntil(() -> text(summary, R.id.txtEmisora).equals("777777"));
        assertEquals(newCode, text(summary, R.id.txtShowCodigo));
        assertEquals("1,50", text(summary, R.id.txtImporte));
        assertEquals(View.INVISIBLE, accept.getVisibility());

        summary.findViewById(R.id.botonEditar).performClick();
        // Back while editing leaves edit mode and keeps the activity open instead of finishing it.
        summary.onBackPressed();
        assertEquals(View.INVISIBLE, accept.getVisibility());
        assertFalse(summary.isFinishing());

        // After recreation the screen shows and holds the re-parsed receipt, not the one from its
        // starting intent.
        CodigoBarrasResumenActivity rotated = controller.recreate().get();
        assertEquals("777777", text(rotated, R.id.txtEmisora));
        assertEquals(newCode, text(rotated, R.id.txtShowCodigo));
        assertEquals("777777", rotated.getObjetoPagoRecibo().getEmisora());
    }

    @Test
    public void summaryContinueOpensCardScreenWithTheReceiptPayment() {
        CodigoBarrasResumenActivity summary = openSummary().get();
        summary.findViewById(R.id.botonContinuar).performClick();
        DatosTarjetaActivity card = next(summary, DatosTarjetaActivity.class);

        PagoReciboInputVO payment = (PagoReciboInputVO) card.getObjetoPago();
        // The card screen receives a receipt payment of type "R"; its suffix "001", not shown on
        // the summary, and the amount "123456" for the displayed "1.234,56" come from the same
        // parse.
        assertEquals("R", payment.getTipo());
        assertEquals("123456", payment.getEmisora());
        assertEquals("001", payment.getSufijo());
        assertEquals("0012345678", payment.getIdCobro());
        assertEquals("000000012345", payment.getRefCobro());
        assertEquals("123456", payment.getImporte());
    }
}
