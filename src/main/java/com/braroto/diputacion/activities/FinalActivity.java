package com.braroto.diputacion.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.R;
import com.braroto.diputacion.actions.ExitAction;
import com.braroto.diputacion.activities.base.ActivityNavegableBase;
import com.braroto.diputacion.model.vo.PagoAutoliquidacionInputVO;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.PagoOutputVO;
import com.braroto.diputacion.model.vo.PagoReciboInputVO;
import com.braroto.diputacion.utils.AbnLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pantalla final que muestra el resultado y los datos del pago realizado.
 */
public class FinalActivity extends ActivityNavegableBase {

    private TextView referenceView, operationDateLabel;
    private TextView issuerLabel, identificationLabel, referenceValueLabel, amountLabel,
            accrualDateLabel, expedienteLabel, specificFieldLabel, referenceCaptionLabel,
            identificationCaptionLabel;
    private View autoliquidationPanel;

    /**
     * Objeto de input para el WS actual.
     */
    private PagoInputVO paymentInput;

    /**
     * Objeto de output para el WS actual.
     */
    private PagoOutputVO paymentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Home and up are turned off, so the only ways out are the continue button and back, and
        // both go to the start of the app.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Seteamos el layout
        setContentView(R.layout.activity_final);

        // Recuperamos los datos del intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setObjetoPago((PagoInputVO) extras.getSerializable("objetoPago"));
            setResultadoPago((PagoOutputVO) extras.getSerializable("resultadoPago"));

            // Solo para regular
            AbnLog.info("FINAL", "OBjeto final de pago : " + getObjetoPago().toString());
            AbnLog.info("FINAL", "Resultado del pago : " + getResultadoPago().toString());
        }

        // Recuperamos referencias a la vista.
        operationDateLabel = (TextView) findViewById(R.id.fechaOperacion);
        referenceView = (TextView) findViewById(R.id.referencia);

        issuerLabel = (TextView) findViewById(R.id.txtEmisora);
        referenceValueLabel = (TextView) findViewById(R.id.txtReferencia);
        identificationLabel = (TextView) findViewById(R.id.txtIdentificacion);
        amountLabel = (TextView) findViewById(R.id.txtImporte);
        accrualDateLabel = (TextView) findViewById(R.id.txtFechaDevengo);
        expedienteLabel = (TextView) findViewById(R.id.txtExpediente);
        specificFieldLabel = (TextView) findViewById(R.id.txtCampoEspecifico);

        referenceCaptionLabel = (TextView) findViewById(R.id.labelReferencia);
        identificationCaptionLabel = (TextView) findViewById(R.id.labelIdentificacion);

        autoliquidationPanel = findViewById(R.id.panelDatosAutoLiquidacion);

        // Click listener de continuar.
        ((Button) findViewById(R.id.botonContinuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToHome();
            }
        });

        updateLabelsForType();

        // Registro de entrada a pantalla en Flurry
        FlurryManager.registrarEvento("PANTALLA_PAGO_RECIBO_CORRECTO");
    }

    /**
     * Para asegurarnos que esta en la página adecuada
     *
     * @return el valor de la pagina en la que se encuentra
     */
    @Override
    public int getIndexPasoActual() {
        return 4;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The details are filled on every onStart, so they are refreshed each time the screen
        // becomes visible again.
        fillPaymentDetails();
    }

    private void fillPaymentDetails() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // Mostramos el resultado del pago.
        if (getResultadoPago() != null) {
            referenceView.setText(getResultadoPago().getReferencia());
            // The operation date is the device's current date when the screen is shown, not a date
            // from the response.
            operationDateLabel.setText(String.format(getResources().getString(R.string.msg_fecha_operacion), sdf.format(new Date())));
        } else {
            referenceView.setText("");
            operationDateLabel.setText("");
        }

        // Rellenamos los datos.
        if (getObjetoPago() != null) {

            // Datos según el tipo de pago: autoliquidación o recibo
            if (getObjetoPago() instanceof PagoAutoliquidacionInputVO) {
                identificationLabel.setText(((PagoAutoliquidacionInputVO) getObjetoPago()).getNif());
                referenceValueLabel.setText(((PagoAutoliquidacionInputVO) getObjetoPago()).getJustificante());

                // Fecha de devengo
                Date devengo = PagoInputVO.parseFechasRecibo(((PagoAutoliquidacionInputVO) getObjetoPago()).getFechaDevengo());
                // A devengo date that cannot be parsed leaves the field blank.
                if (devengo != null)
                    accrualDateLabel.setText(sdf.format(devengo));
                else
                    accrualDateLabel.setText("");

                expedienteLabel.setText(((PagoAutoliquidacionInputVO) getObjetoPago()).getExpediente());
                specificFieldLabel.setText(((PagoAutoliquidacionInputVO) getObjetoPago()).getDatoEspecifico());
            } else {
                identificationLabel.setText(((PagoReciboInputVO) getObjetoPago()).getIdCobro());
                referenceValueLabel.setText(((PagoReciboInputVO) getObjetoPago()).getRefCobro());
            }

            // Emisora e importe, comunes a ambos tipos de pago
            issuerLabel.setText(getObjetoPago().getEmisora());
            // A null importe leaves the amount label as it is in the layout.
            if (getObjetoPago().getImporte() != null) {
                // Seteamos el importe en principal
                try {
                    DecimalFormat df = new DecimalFormat("##,##0.00");
                    // "123456" is shown as 1,234.56, using the separators of the default locale. A
                    // value that is not numeric clears the label.
                    Double operationAmount = Double.parseDouble(getObjetoPago().getImporte()) / 100f;
                    amountLabel.setText(df.format(operationAmount));
                } catch (Exception ex) {
                    amountLabel.setText("");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitToHome();
    }

    /**
     * Sale a la pantalla del inicio de la aplicación
     */
    private void exitToHome() {
        new ExitAction(this).execute();
    }

    /**
     * @return El objeto para el WS actual
     */
    public PagoInputVO getObjetoPago() {
        return paymentInput;
    }

    /**
     * @param objetoPago Objeto de pago seteado
     */
    public void setObjetoPago(PagoInputVO objetoPago) {
        paymentInput = objetoPago;
    }

    /**
     * @return El resultado del pago
     */
    public PagoOutputVO getResultadoPago() {
        return paymentResult;
    }

    /**
     * @param resultadoPago El resultado se setea en esta variable
     */
    public void setResultadoPago(PagoOutputVO resultadoPago) {
        paymentResult = resultadoPago;
    }

    private void updateLabelsForType() {
        // A null payment object is not an instance of PagoAutoliquidacionInputVO, so it gets the
        // receipt captions with the autoliquidation panel hidden.
        boolean autoliquidacion = getObjetoPago() instanceof PagoAutoliquidacionInputVO;

        autoliquidationPanel.setVisibility(autoliquidacion ? View.VISIBLE : View.GONE);
        referenceCaptionLabel.setText(autoliquidacion ? getResources().getString(R.string.title_justificante) : getResources().getString(R.string.title_referencia));
        identificationCaptionLabel.setText(autoliquidacion ? getResources().getString(R.string.title_nif) : getResources().getString(R.string.title_identificacion));
    }
}
