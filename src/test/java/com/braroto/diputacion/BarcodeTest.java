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

import android.view.View;
import android.widget.ImageView;

import com.braroto.diputacion.activities.CodigoBarrasActivity;
import com.braroto.diputacion.activities.CodigoBarrasResumenActivity;
import com.braroto.diputacion.activities.DatosTarjetaActivity;
import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.model.vo.PagoReciboInputVO;
import com.braroto.diputacion.widgets.CustomEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import payments.PaymentsApiServer;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    private CodigoBarrasActivity entry;

    @Before
    public void openEntry() {
        Screens.startApi();
        entry = Robolectric.buildActivity(CodigoBarrasActivity.class).setup().get();
    }

    private CustomEditText code() {
        return (CustomEditText) entry.findViewById(R.id.etxtCodigo);
    }

    @Test
    public void receiptCodeOpensSummaryWithParsedFields() {
        code().setText(RECEIPT);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.botonContinuar).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.botonDuda).getVisibility());
        assertEquals(1, ((ImageView) entry.findViewById(R.id.imagenRecibo)).getDrawable().getLevel());

        entry.findViewById(R.id.botonContinuar).performClick();
        idleUntilStarted(entry);
        CodigoBarrasResumenActivity summary = next(entry, CodigoBarrasResumenActivity.class);

        assertEquals(RECEIPT, text(summary, R.id.txtShowCodigo));
        assertEquals("123456", text(summary, R.id.txtEmisora));
        assertEquals("000000012345", text(summary, R.id.txtReferencia));
        assertEquals("0012345678", text(summary, R.id.txtIdentificacion));
        assertEquals("1.234,56", text(summary, R.id.txtImporte));
        assertEquals("No", text(summary, R.id.txtAutoLiquidacion));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
