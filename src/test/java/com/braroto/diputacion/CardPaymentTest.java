/*
 * Drives the card data screen through to the final receipt against the local payments API of the
 * Screens.api rule. A test reaches it either through the whole barcode path or by starting
 * DatosTarjetaActivity with a hand-built receipt payment under the "objetoPago" extra, which lets
 * it choose the amount. Typing a card number asks the API for a commission, the expiry comes from
 * a month and year dialog, focus on the CVV or email flips the drawn card, and continue either
 * pays and opens FinalActivity or shows the API's refusal.
 */
package com.braroto.diputacion;

import static com.braroto.diputacion.Screens.RECEIPT;
import static com.braroto.diputacion.Screens.crouton;
import static com.braroto.diputacion.Screens.field;
import static com.braroto.diputacion.Screens.idleUntil;
import static com.braroto.diputacion.Screens.idleUntilStarted;
import static com.braroto.diputacion.Screens.next;
import static com.braroto.diputacion.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.braroto.diputacion.activities.CodigoBarrasActivity;
import com.braroto.diputacion.activities.CodigoBarrasResumenActivity;
import com.braroto.diputacion.activities.DatosTarjetaActivity;
import com.braroto.diputacion.activities.FinalActivity;
import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.activities.StartActivity;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.PagoReciboInputVO;
import com.braroto.diputacion.widgets.CustomEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import payments.PaymentsApiServer;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    private static final String VISA = "4111111111111111";
    /**
     * Taken from the clock when the class loads, so the picked expiry is always in the future
     * whenever the tests run.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Rule
    public final TestRule api = Screens.api();

    /**
     * Follows the real path of receipt code, summary and its continue button, so the payment is
     * the one parsed from RECEIPT.
     */
    private static DatosTarjetaActivity cardScreenFromSummary() {
        CodigoBarrasActivity entry = Robolectric.buildActivity(CodigoBarrasActivity.class).setup().get();
        field(entry, R.id.etxtCodigo).setText(RECEIPT);
        entry.findViewById(R.id.botonContinuar).performClick();
        idleUntilStarted(entry);
        CodigoBarrasResumenActivity summary = next(entry, CodigoBarrasResumenActivity.class);
        summary.findViewById(R.id.botonContinuar).performClick();
        return next(summary, DatosTarjetaActivity.class);
    }

    /**
     * Starts the card screen straight from an intent with a built receipt payment, so each test
     * sets the amount sent for commission and payment; returns the controller so the activity can
     * be recreated.
     */
    private static ActivityController<DatosTarjetaActivity> cardScreenFor(String importe) {
        PagoReciboInputVO payment = new PagoReciboInputVO();
        payment.setEmisora("123456");
        payment.setIdCobro("0012345678");
        payment.setRefCobro("000000012345");
        payment.setImporte(importe);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatosTarjetaActivity.class)
                .putExtra("objetoPago", payment);
        return Robolectric.buildActivity(DatosTarjetaActivity.class, intent).setup();
    }

    private static void pickExpiry(DatosTarjetaActivity card, int month) {
        card.findViewById(R.id.botonFechaDevengo).performClick();
        // The expiry dialog is the latest dialog shown, and its month picker lists Spanish month
        // names from index 0.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker months = (NumberPicker) dialog.findViewById(R.id.npMonth);
        assertEquals("Enero", months.getDisplayedValues()[0]);
        months.setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.npYear)).setValue(NEXT_YEAR);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handling finish before the caller
        // reads the expiry fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills a valid card and pays; gives the final screen. */
    private static FinalActivity pay(DatosTarjetaActivity card) {
        field(card, R.id.etxtNumeroTarjeta).setText(VISA);
        pickExpiry(card, 12);
        field(card, R.id.etxtCvv).setText("123");
        card.findViewById(R.id.botonContinuar).performClick();
        idleUntilStarted(card);
        return next(card, FinalActivity.class);
    }

    /**
     * Lets one second of main-looper time pass so the delayed switch between the card's front and
     * back has run.
     */
    private static void flip() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cardFormShowsCommissionFlipsTheCardAndPays() {
        DatosTarjetaActivity card = cardScreenFromSummary();
        field(card, R.id.etxtNumeroTarjeta).setText(VISA);
        // The field and the drawn card both show the number grouped in fours, as
        // FormatUtils.formatCardNumber gives it.
        assertEquals("4111 1111 1111 1111", text(card, R.id.etxtNumeroTarjeta));
        assertEquals("4111 1111 1111 1111", text(card, R.id.txtNumeroTarjeta));
        // The spinner shows while the commission request is pending and hides once "6,17€" arrives
        // for this receipt.
        assertEquals(View.VISIBLE, card.findViewById(R.id.progressComision).getVisibility());
        idleUntil(() -> text(card, R.id.txtComision).equals("6,17€"));
        assertEquals(View.GONE, card.findViewById(R.id.progressComision).getVisibility());

        pickExpiry(card, 12);
        // The expiry shows as month, slash and the year's last two digits, so NEXT_YEAR 2031 gives
        // "12/31".
        String expiry = "12/" + String.valueOf(NEXT_YEAR).substring(2);
        assertEquals(expiry, text(card, R.id.etxtCaducidad));
        assertEquals(expiry, text(card, R.id.txtCaducidadTarjeta));

        field(card, R.id.etxtCvv).requestFocus();
        flip();
        // Focusing the CVV shows the card's back with its CVV text, and continue is hidden at this
        // point.
        assertEquals(View.GONE, card.findViewById(R.id.imagenRecibo).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imagenRecibo2).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.txtCvvTarjeta).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.botonContinuar).getVisibility());
        field(card, R.id.etxtCvv).setText("123");

        CustomEditText email = field(card, R.id.etxtEmail);
        email.requestFocus();
        flip();
        assertEquals(View.VISIBLE, card.findViewById(R.id.imagenRecibo).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txtCvvTarjeta).getVisibility());
        email.setText("vecino@");
        field(card, R.id.etxtNumeroTarjeta).requestFocus();
        // An incomplete address is flagged red when focus leaves the email field, and continue
        // stays hidden until a valid one is typed.
        assertEquals(CustomEditText.EDIT_TEXT_STATUS_ERROR, email.getStatus());
        assertEquals(View.GONE, card.findViewById(R.id.botonContinuar).getVisibility());
        email.setText("vecino@valdemar.es");
        assertEquals(View.VISIBLE, card.findViewById(R.id.botonContinuar).getVisibility());

        card.findViewById(R.id.botonContinuar).performClick();
        idleUntilStarted(card);
        FinalActivity done = next(card, FinalActivity.class);
        assertTrue(done.getResultadoPago().isOk());
        // The payment holds the card digits without the display spaces.
        assertEquals("411111111111111", done.getObjetoPago().getTarjeta().substring(0, 15));
        // The payment's expiry has no slash: month then two-digit year, "1231" for "12/31".
        assertEquals("12" + expiry.substring(3), done.getObjetoPago().getFechaCaducidadTarjeta());
        assertEquals("vecino@valdemar.es", done.getObjetoPago().getMailCliente());
        // toString masks the card to its last four digits and the CVV entirely, so the full number
        // does not appear in it.
        assertFalse(done.getObjetoPago().toString().contains(VISA));
        assertTrue(done.getObjetoPago().toString().contains(" TARJETA [************1111]"));
        assertTrue(done.getObjetoPago().toString().contains(" CVV [***]"));
    }

    @Test
    public void finalScreenShowsThePaidReceiptAndReturnsHome() {
        FinalActivity done = pay(cardScreenFromSummary());
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        // The reference is fourteen digits and the operation date is today's in dd/MM/yyyy.
        assertTrue(text(done, R.id.referencia).matches("\\d{14}"));
        assertEquals("Fecha de operación: " + today, text(done, R.id.fechaOperacion));
        assertEquals("123456", text(done, R.id.txtEmisora));
        assertEquals("1.234,56", text(done, R.id.txtImporte));
        assertEquals("Referencia", text(done, R.id.labelReferencia));
        assertEquals("000000012345", text(done, R.id.txtReferencia));
        assertEquals("Identificación", text(done, R.id.labelIdentificacion));
        assertEquals("0012345678", text(done, R.id.txtIdentificacion));
        assertEquals(View.GONE, done.findViewById(R.id.panelDatosAutoLiquidacion).getVisibility());

        done.findViewById(R.id.botonContinuar).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Continue goes to StartActivity with FLAG_ACTIVITY_CLEAR_TOP set, so the activities above
        // it are cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void finalScreenShowsASelfAssessmentPaidFromTheForm() {
        PagoReciboFormularioActivity form = Screens.selfAssessmentForm();
        // The typed date travels with the payment and reappears on the final screen in
        // txtFechaDevengo.
        field(form, R.id.etxtFechaDevengo).setText("05/03/2026");
        form.findViewById(R.id.botonContinuar).performClick();

        FinalActivity done = pay(next(form, DatosTarjetaActivity.class));
        assertEquals(View.VISIBLE, done.findViewById(R.id.panelDatosAutoLiquidacion).getVisibility());
        // For a self-assessment the labels switch to Justificante and NIF and the self-assessment
        // panel shows the date, file and specific field.
        assertEquals("Justificante", text(done, R.id.labelReferencia));
        assertEquals("1234567890123", text(done, R.id.txtReferencia));
        assertEquals("NIF", text(done, R.id.labelIdentificacion));
        assertEquals("12345678Z", text(done, R.id.txtIdentificacion));
        assertEquals("50,00", text(done, R.id.txtImporte));
        assertEquals("05/03/2026", text(done, R.id.txtFechaDevengo));
        assertEquals("EXP-7", text(done, R.id.txtExpediente));
        assertEquals("tasa", text(done, R.id.txtCampoEspecifico));

        // Back on the final screen also goes home instead of returning to the card form.
        done.onBackPressed();
        assertEquals(StartActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPaymentShowsTheApiMessageAndStays() {
        DatosTarjetaActivity card = cardScreenFor("1000").get();
        // The API refuses this number; its message follows the "Pago no realizado: " prefix and no
        // next screen starts.
        field(card, R.id.etxtNumeroTarjeta).setText("4111111111111112");
        pickExpiry(card, 1);
        field(card, R.id.etxtCvv).setText("123");
        card.findViewById(R.id.botonContinuar).performClick();

        assertEquals("Pago no realizado: El número de tarjeta no es válido", crouton(card));
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void commissionRefusalAndNetworkFailuresShowTheirMessages() throws Exception {
        // An amount of "0" makes the commission request fail with the API's message, and no
        // commission is shown.
        DatosTarjetaActivity card = cardScreenFor("0").get();
        field(card, R.id.etxtNumeroTarjeta).setText(VISA);
        assertEquals("Comisión no obtenida: El importe debe ser un número positivo de céntimos", crouton(card));
        assertEquals("", text(card, R.id.txtComision));
        // Cleared so the next message read is not this one still on screen.
        Crouton.cancelAllCroutons();

        DatosTarjetaActivity offline = cardScreenFor("1000").get();
        field(offline, R.id.etxtNumeroTarjeta).setText(VISA);
        // An amount of "1000" gives a commission of "0,30€", which has to arrive before the server
        // stops so there is a value to lose.
        idleUntil(() -> text(offline, R.id.txtComision).equals("0,30€"));
        // The private commission field is read by reflection to prove that a failed request drops
        // the earlier value instead of keeping it.
        Field commission = DatosTarjetaActivity.class.getDeclaredField("commission");
        commission.setAccessible(true);
        PaymentsApiServer.stop();
        try {
            // A different card number starts a fresh commission request, which now fails: the
            // generic error shows, the spinner hides and the shown commission empties.
            field(offline, R.id.etxtNumeroTarjeta).setText("5555555555554444");
            assertEquals("Error: " + offline.getString(R.string.msg_imposible_calcular_comision), crouton(offline));
            assertEquals(View.GONE, offline.findViewById(R.id.progressComision).getVisibility());
            assertEquals("", text(offline, R.id.txtComision));
            assertNull(commission.get(offline));
            Crouton.cancelAllCroutons();

            pickExpiry(offline, 1);
            field(offline, R.id.etxtCvv).setText("123");
            // Paying with no server ends in the timeout message; the finally block restarts the
            // server for the tests that follow.
            offline.findViewById(R.id.botonContinuar).performClick();
            assertEquals("Error: " + offline.getString(R.string.error_timeout), crouton(offline));
        } finally {
            Screens.startApi();
        }
    }

    @Test
    public void cardScannerAnswersFillTheCardOrShowTheirMessage() {
        DatosTarjetaActivity card = cardScreenFor("1000").get();
        // The camera button starts card.io's scanner, and each answer below is delivered back for
        // that same intent.
        card.findViewById(R.id.botonCamara).performClick();
        Intent scan = shadowOf(card).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(card).receiveResult(scan, CardIOActivity.RESULT_CARD_INFO, new Intent()
                .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard(VISA, 3, 2031, null, null, null)));
        assertEquals("4111 1111 1111 1111", text(card, R.id.etxtNumeroTarjeta));
        assertEquals("03/31", text(card, R.id.etxtCaducidad));

        shadowOf(card).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Cámara: Lectura cancelada", crouton(card));
        Crouton.cancelAllCroutons();

        // An unavailable scanner gets its own prefix and resource message, separate from the
        // cancelled case above.
        shadowOf(card).receiveResult(scan, CardIOActivity.RESULT_SCAN_NOT_AVAILABLE, null);
        assertEquals("Cámara no disponible: " + card.getString(R.string.msg_no_hay_camara_disponible), crouton(card));
    }

    @Test
    public void rotationKeepsThePaymentWithWhatWasTyped() {
        ActivityController<DatosTarjetaActivity> controller = cardScreenFor("1000");
        // The CVV is typed before recreation and has to come back in the payment along with the
        // amount and identification from the intent.
        field(controller.get(), R.id.etxtCvv).setText("123");
        controller.recreate();

        PagoInputVO payment = controller.get().getObjetoPago();
        assertEquals("1000", payment.getImporte());
        assertEquals("0012345678", ((PagoReciboInputVO) payment).getIdCobro());
        assertEquals("123", payment.getCvv());
    }
}
