/*
 * Collects the data for a receipt payment and hands it to DatosTarjetaAction. The data can be
 * typed, filled in from a ParserResultVO passed in the extras, or filled in from a CODE_128 scan
 * made with the ZXing IntentIntegrator. A scanned code goes to processBarcode, whose ParserModel
 * callbacks switch to the UI thread and call showParserResult; that method sets the
 * autoliquidación switch and fills the fields. Every text change runs updateButtonState, which
 * swaps the help and continue buttons. The leerCamara flag, taken from the extras or the saved
 * state, makes onPostResume start the scanner once.
 */
package com.braroto.diputacion.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.R;
import com.braroto.diputacion.actions.DatosTarjetaAction;
import com.braroto.diputacion.activities.base.ActivityNavegableBase;
import com.braroto.diputacion.model.ParserModel;
import com.braroto.diputacion.model.vo.PagoAutoliquidacionInputVO;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.PagoReciboInputVO;
import com.braroto.diputacion.model.vo.ParserResultVO;
import com.braroto.diputacion.utils.AbnLog;
import com.braroto.diputacion.utils.CroutonUtils;
import com.braroto.diputacion.widgets.CustomEditText;
import com.braroto.diputacion.widgets.MoneyEditText;
import com.braroto.diputacion.widgets.listeners.ClearEditTextTouchListener;
import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class PagoReciboFormularioActivity extends ActivityNavegableBase {

    private MoneyEditText etxtImporte;
    private CustomEditText etxtEmisora;
    private CustomEditText etxtReferencia;
    private CustomEditText etxtFechaDevengo;
    private CustomEditText etxtExpediente;
    private CustomEditText txtCampoEspecifico;
    private CustomEditText etxtIdentificacion;
    private CustomEditText etxtSufijo;
    private Button botonContinuar;
    private Button botonDuda;
    private ImageButton botonFechaDevengo;
    private ImageView imagenRecibo;
    private SwitchCompat switchAutoliquidacion;
    private TextInputLayout containerEmisora;
    private TextInputLayout containerSufijo;
    private TextInputLayout containerReferencia;
    private TextInputLayout containerFechaDevengo;
    private TextInputLayout containerExpediente;
    private TextInputLayout containerCampoEspecifico;
    private TextInputLayout containerIdentificacion;
    private TextInputLayout containerImporte;


    private View panelDatosAutoLiquidacion;
    private DatePickerDialog datePickerDialog;
    /**
     * Pattern shared by the date picker, which writes the fecha devengo, and by buildPagoInput,
     * which parses it back; the two only agree while this is the single format.
     */
    private SimpleDateFormat dateFormat;
    private View layFondo;
    /**
     * One-shot request to open the scanner, consumed by lanzarBarCodeScanner.
     */
    private boolean leerCamara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pago_recibo_formulario);

        ParserResultVO parserCamara = null;

        // Datos recibidos por extras: lectura por cámara y resultado ya leído
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getBoolean gives false when the key is absent, so an intent without the extra never
            // opens the scanner.
            setLeerCamara(extras.getBoolean("leerCamara"));

            if (extras.containsKey("parser"))
                parserCamara = (ParserResultVO) extras.getSerializable("parser");
        }

        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        panelDatosAutoLiquidacion = findViewById(R.id.panelDatosAutoLiquidacion);
        // Hidden until applyAutoliquidacionMode shows it when the switch is checked.
        panelDatosAutoLiquidacion.setVisibility(View.GONE);
        switchAutoliquidacion = (SwitchCompat) findViewById(R.id.switchAutoliquidacion);
        if (switchAutoliquidacion != null) {
            switchAutoliquidacion.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyAutoliquidacionMode(isChecked);
                    // Changing the mode changes the hints and input type, so the buttons are
                    // re-evaluated at once rather than waiting for the next text change.
                    updateButtonState();
                }
            });
        }

        layFondo = findViewById(R.id.layFondo);
        // Moves the initial focus to the background view, away from the form fields.
        layFondo.requestFocus();
        setupLayoutSizeListener();

        etxtEmisora = (CustomEditText) findViewById(R.id.etxtEmisora);
        etxtReferencia = (CustomEditText) findViewById(R.id.etxtReferencia);
        etxtFechaDevengo = (CustomEditText) findViewById(R.id.etxtFechaDevengo);
        etxtExpediente = (CustomEditText) findViewById(R.id.etxtExpediente);
        etxtSufijo = (CustomEditText) findViewById(R.id.etxtSufijo);
        txtCampoEspecifico = (CustomEditText) findViewById(R.id.txtCampoEspecifico);
        etxtIdentificacion = (CustomEditText) findViewById(R.id.etxtIdentificacion);
        etxtImporte = (MoneyEditText) findViewById(R.id.etxtImporte);
        imagenRecibo = (ImageView) findViewById(R.id.imagenRecibo);

        containerEmisora = (TextInputLayout) findViewById(R.id.contenedor_emisora);
        containerSufijo = (TextInputLayout) findViewById(R.id.contenedor_sufijo);
        containerReferencia = (TextInputLayout) findViewById(R.id.contenedor_referencia);
        containerFechaDevengo = (TextInputLayout) findViewById(R.id.contenedor_fecha_devengo);
        containerExpediente = (TextInputLayout) findViewById(R.id.contenedor_expediente);
        containerCampoEspecifico = (TextInputLayout) findViewById(R.id.contenedor_campo_especifico);
        containerIdentificacion = (TextInputLayout) findViewById(R.id.contenedor_identificacion);
        containerImporte = (TextInputLayout) findViewById(R.id.contenedor_importe);

        // Each field gets its own watcher so the watcher can refresh that field's fill state as
        // well as the shared buttons.
        etxtEmisora.addTextChangedListener(createTextWatcher(etxtEmisora));
        etxtIdentificacion.addTextChangedListener(createTextWatcher(etxtIdentificacion));
        etxtReferencia.addTextChangedListener(createTextWatcher(etxtReferencia));
        etxtSufijo.addTextChangedListener(createTextWatcher(etxtSufijo));
        etxtImporte.addTextChangedListener(createTextWatcher(etxtImporte));
        txtCampoEspecifico.addTextChangedListener(createTextWatcher(txtCampoEspecifico));
        etxtExpediente.addTextChangedListener(createTextWatcher(etxtExpediente));
        etxtFechaDevengo.addTextChangedListener(createTextWatcher(etxtFechaDevengo));

        botonFechaDevengo = (ImageButton) findViewById(R.id.botonFechaDevengo);

        // The index is the image level imagenRecibo shows while the field has focus; for example,
        // focusing importe selects level 4, and fecha devengo, sufijo and expediente all use 0.
        // The campo específico field gets no focus listener, so focusing it leaves the image level
        // unchanged.
        bindFocusState(containerEmisora, 1);
        bindFocusState(containerReferencia, 3);
        bindFocusState(containerFechaDevengo, 0);
        bindFocusState(containerSufijo, 0);
        bindFocusState(containerExpediente, 0);
        bindFocusState(containerIdentificacion, 2);
        bindFocusState(containerImporte, 4);

        bindClearTouch(containerEmisora);
        bindClearTouch(containerReferencia);
        bindClearTouch(containerFechaDevengo);
        bindClearTouch(containerSufijo);
        bindClearTouch(containerExpediente);
        bindClearTouch(containerIdentificacion);
        bindClearTouch(containerImporte);
        bindClearTouch(containerCampoEspecifico);

        ((ImageButton) findViewById(R.id.botonCamara))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lanzarBarCodeScanner();
                    }
                });

        // Must run after botonFechaDevengo is looked up, because it attaches a click listener to
        // it.
        setupDatePicker();

        botonDuda = (Button) findViewById(R.id.botonDuda);

        botonContinuar = (Button) findViewById(R.id.botonContinuar);
        // Starts hidden; from here on only updateButtonState decides whether it is shown.
        botonContinuar.setVisibility(View.GONE);
        botonContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PagoReciboFormularioActivity.this.siguiente();
            }
        });

        // Has to come after botonDuda and botonContinuar are assigned, because the setText calls
        // inside showParserResult fire the watchers, which use both buttons.
        if (parserCamara != null) {
            showParserResult(parserCamara);
        }


        /******* FLURRY ********/
        FlurryManager.registrarEvento("PANTALLA_FORMULARIO_RECIBO");
    }

    // Clase reutilizable para aplicacion de foco y cambio de imagen
    class FocusStateListener implements View.OnFocusChangeListener {

        /**
         * The layout is held through a WeakReference and read again on every focus change.
         */
        private WeakReference<TextInputLayout> layout;
        private int index;

        public FocusStateListener(TextInputLayout layout, int index) {
            this.layout = new WeakReference<TextInputLayout>(layout);
            this.index = index;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Aplica color de foco
            CustomEditText edittext = (CustomEditText) layout.get().getEditText();
            edittext.selectFocusState(hasFocus);
            edittext.modifyColorState();
            // Cambio de imagen de formulario
            imagenRecibo.setImageLevel(index);
        }
    }

    private void bindFocusState(TextInputLayout layout, int index) {
        layout.getEditText().setOnFocusChangeListener(
                new FocusStateListener(layout, index)
        );
    }

    private void bindClearTouch(TextInputLayout layout) {
        // Only the edit text gets the touch listener, not its TextInputLayout.
        layout.getEditText().setOnTouchListener(new ClearEditTextTouchListener());
    }

    /**
     * The watcher keeps the edit text it was created for, so one factory serves all eight fields.
     */
    private TextWatcher createTextWatcher(final CustomEditText editText) {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NADA
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NADA
            }

            @Override
            public void afterTextChanged(Editable s) {
                PagoReciboFormularioActivity.this.updateButtonState();
                editText.checkFillState();
            }
        };
    }

    private void updateButtonState() {
        // Continue needs five fields: emisora, identificación, referencia, sufijo and the importe
        // network value. Fecha devengo, expediente and campo específico are never required, even
        // in autoliquidación mode. The check only compares with the empty string, so text made
        // only of spaces counts as filled.
        boolean mustHide = etxtEmisora.getText().toString().equalsIgnoreCase("")
                || etxtIdentificacion.getText().toString().equalsIgnoreCase("")
                || etxtReferencia.getText().toString().equalsIgnoreCase("")
                || etxtSufijo.getText().toString().equalsIgnoreCase("")
                || etxtImporte.getNetworkValue().equalsIgnoreCase("");
        // Exactly one of the two buttons is visible at any time.
        botonDuda.setVisibility(mustHide ? View.VISIBLE : View.GONE);
        botonContinuar.setVisibility(mustHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getIndexPasoActual() {
        return 2;
    }

    private void siguiente() {

        // The field values are read when the button is clicked, so later edits made before the
        // click are included.
        DatosTarjetaAction accion = new DatosTarjetaAction(this, buildPagoInput());

        accion.execute();
    }

    private PagoInputVO buildPagoInput() {
        PagoInputVO pagoInput;

        // Con el switch de autoliquidación activo se envía PagoAutoliquidacionInputVO
        if (switchAutoliquidacion.isChecked()) {
            pagoInput = new PagoAutoliquidacionInputVO();
            ((PagoAutoliquidacionInputVO) pagoInput).setJustificante(etxtReferencia.getText().toString());

            // Optional fields are set only when they are non-blank after trimming, but the value
            // stored keeps its surrounding spaces.
            if (etxtIdentificacion.getText().toString().trim().compareTo("") != 0) // Verifica si se completo el campo de NIF
                ((PagoAutoliquidacionInputVO) pagoInput).setNif(etxtIdentificacion.getText().toString());

            if (etxtExpediente.getText().toString().trim().compareTo("") != 0) { // Verifica si se completo el campo de Expediente
                ((PagoAutoliquidacionInputVO) pagoInput).setExpediente(etxtExpediente.getText().toString());
            }

            if (etxtFechaDevengo.getText().toString().trim().compareTo("") != 0) { //Verifica si se completo el campo Fecha Devengo
                try {
                    // On a ParseException nothing is set, so the payment goes ahead without a
                    // fecha devengo instead of failing.
                    Date fecha = dateFormat.parse(etxtFechaDevengo.getText().toString());
                    ((PagoAutoliquidacionInputVO) pagoInput).setFechaDevengo(PagoInputVO.dateFormatFechasRecibo(fecha));
                } catch (ParseException ex) {
                }
            }

            if (txtCampoEspecifico.getText().toString().trim().compareTo("") != 0) { // Verifica si se completo el campo específico
                ((PagoAutoliquidacionInputVO) pagoInput).setDato_especifico(txtCampoEspecifico.getText().toString());
            }

        } else {
            // In plain receipt mode referencia becomes refCobro and identificación becomes
            // idCobro, and no optional field is read.
            pagoInput = new PagoReciboInputVO();
            ((PagoReciboInputVO) pagoInput).setRefCobro(etxtReferencia.getText().toString());
            ((PagoReciboInputVO) pagoInput).setIdCobro(etxtIdentificacion.getText().toString());
        }
        pagoInput.setSufijo(etxtSufijo.getText().toString());
        pagoInput.setEmisora(etxtEmisora.getText().toString());
        // The MoneyEditText value is turned into an integer string of cents before it is sent.
        pagoInput.setImporte(normalizeAmount(etxtImporte.getNetworkValue()));
        return pagoInput;
    }

    private void applyAutoliquidacionMode(boolean checked) {
        panelDatosAutoLiquidacion.setVisibility(checked ? View.VISIBLE : View.GONE);
        containerReferencia.setHint(checked ? getResources().getString(R.string.title_justificante)
                : getResources().getString(R.string.title_referencia));
        containerIdentificacion.setHint(checked ? getResources().getString(R.string.title_nif) : getResources().getString(R.string.title_identificacion));
        // Identificación accepts only digits as a plain receipt field and free text as a NIF.
        etxtIdentificacion.setInputType(checked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
    }

    private String normalizeAmount(String amount) {
        // Removes dots, then splits on the comma. For example, "1.234,5" becomes the parts "1234"
        // and "5", and the result is "123450". "12" and "12," both give "1200", because split
        // drops the trailing empty part. A decimal part longer than two digits is kept as it is,
        // so "1,234" gives "1234".
        String parts[] = amount.replace(".", "").split(",");
        String networkAmount = parts[0];

        if (parts.length > 1) {
            // A single decimal digit is padded on the right, so a decimal part of "5" counts as 50
            // cents and not 5.
            networkAmount += parts[1].length() < 2 ? parts[1] + "0" : parts[1];
        } else {
            networkAmount += "00"; // Sin decimales: se añaden dos ceros
        }

        return networkAmount;
    }

    private void setupDatePicker() {
        Calendar calendar = Calendar.getInstance();

        // The dialog is built once and starts on the current date. Later openings show whatever
        // was last chosen, since the dialog is reused.
        datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker and Calendar both count months from zero, so monthOfYear is
                        // passed through unchanged.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        // setText fires the field's watcher, so picking a date also refreshes the
                        // buttons and the fill state.
                        etxtFechaDevengo.setText(dateFormat.format(newDate.getTime()));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Tapping the field and tapping the icon open the same dialog instance.
        etxtFechaDevengo.setOnClickListener(createDateClickListener());
        botonFechaDevengo.setOnClickListener(createDateClickListener());
    }

    private View.OnClickListener createDateClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        };
    }

    public boolean isLeerCamara() {
        return leerCamara;
    }

    public void setLeerCamara(boolean leerCamara) {
        this.leerCamara = leerCamara;
    }

    /*
     * Provoca lectura por cámara tras rotación
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the flag lets a recreated activity keep a pending scan request; the saved value
        // then takes precedence over the extras.
        outState.putBoolean("leerCamara", isLeerCamara());
    }

    /*
     * Recupera información de estado persistida
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Runs after onCreate has already copied the flag from the intent extras. Restoring
            // the flag here replaces that value, so a scan already started before recreation, with
            // the flag then false, is not started again.
            setLeerCamara(savedInstanceState.getBoolean("leerCamara"));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Si hay que leer camara, lanzar scanner
        if (isLeerCamara()) {
            // onPostResume also runs when the scanner returns. The flag has been cleared by then,
            // so no loop starts.
            lanzarBarCodeScanner();
        }
    }

    private void lanzarBarCodeScanner() {

        // Cleared before any check, so the request is used up even when no camera or autofocus is
        // available.
        setLeerCamara(false);

        AbnLog.info("CAMARA", "lanzarBarCodeScanner");

        // Any camera, back or front, is enough for this check, but scanning also needs the
        // autofocus feature; otherwise an alert crouton is shown instead.
        if (hasCamera()) {
            if (hasAutofocusCamera()) {
                /**
                 * EVENTO FLURRY - PÁGINA
                 */
                FlurryManager.registrarEvento("PANTALLA_CAMARA_RECIBO");


                IntentIntegrator integrator = new IntentIntegrator(this);
                // These strings go into the dialog IntentIntegrator shows when no scanning app is
                // installed.
                integrator.setButtonNoByID(R.string.msg_no);
                integrator.setButtonYesByID(R.string.msg_si);
                integrator.setTitleByID(R.string.app_name);
                integrator.setMessageByID(R.string.msg_descargar_barcode_scanner);

                WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                w.getDefaultDisplay();

                Vector<String> formatos = new Vector<String>();
                formatos.add("CODE_128");

                // Only CODE_128 is requested. The result comes back through onActivityResult.
                integrator.initiateScan(formatos);


            } else
                CroutonUtils.showSimpleCrouton(this,
                        getResources().getString(R.string.title_autofocus_no_disponible),
                        getResources().getString(R.string.msg_autofocus_no_disponible), CroutonUtils.ALERT);
        } else {
            CroutonUtils.showSimpleCrouton(this,
                    getResources().getString(R.string.title_camara_no_disponible),
                    getResources().getString(R.string.msg_no_hay_camara_disponible), CroutonUtils.ALERT);
        }
    }

    private boolean hasAutofocusCamera() {

        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    private boolean hasCamera() {

        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        AbnLog.info("CAMARA", "onActivityResult");

        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            AbnLog.info("CAMARA", "Resultado: [ " + scanningResult.toString() + " ]");
            String scanContent = scanningResult.getContents();
            if (scanContent != null)
                processBarcode(scanContent);
            else
                CroutonUtils.showSimpleCrouton(this,
                        getResources().getString(R.string.title_camara),
                        getResources().getString(R.string.msg_lectura_cancelada), CroutonUtils.INFO);
        } else {
            CroutonUtils.showSimpleCrouton(this,
                    getResources().getString(R.string.title_camara),
                    getResources().getString(R.string.msg_lectura_cancelada), CroutonUtils.INFO);
        }
    }

    private void processBarcode(String codigoBarras) {

        // The callbacks may arrive off the UI thread, so each one posts its work with
        // runOnUiThread before touching views.
        ParserModel parserModel = new ParserModel(this, new ParserModel.ParserModelListener() {

            @Override
            public void processResponse(final ParserResultVO result) {

                // Se ejecuta en UI Thread
                PagoReciboFormularioActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PagoReciboFormularioActivity.this.showParserResult(result);
                    }
                });

                AbnLog.debug("PRUEBA", "Recibido " + result);
            }

            @Override
            public void processError(final VolleyError error) {

                // Se ejecuta en UI Thread
                PagoReciboFormularioActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PagoReciboFormularioActivity.this.gestionarError(error);
                    }
                });

            }
        }, codigoBarras);
        // The waiting indicator starts before the request, and showParserResult stops it.
        startWaiting();
        parserModel.execute();
    }

    private void showParserResult(ParserResultVO result) {

        // Also called directly from onCreate for a result passed in the extras, when no waiting
        // was started.
        stopWaiting();
        if (result.isOk()) {
            if (result.isAutoliquidacion()) {
                // Checking the switch fires its listener, which puts the form in autoliquidación
                // mode before the fields are filled. In that mode identificación is left as it is;
                // a plain receipt unchecks it.
                switchAutoliquidacion.setChecked(true);
                etxtReferencia.setText(result.getReferenciaJustificante());
            } else {
                switchAutoliquidacion.setChecked(false);
                // Identificación is filled only for a plain receipt; for autoliquidación it keeps
                // whatever it already held.
                etxtIdentificacion.setText(result.getIdentificacion());
                etxtReferencia.setText(result.getReferenciaJustificante());
            }
            etxtEmisora.setText(result.getEmisora());
            etxtSufijo.setText(result.getSufijo());
            // The importe arrives in cents. For example, "12345" becomes 123.45, which is shown as
            // 123.45 with the default locale's decimal separator. A value that fails to parse is
            // ignored and the field is left as it was.
            if (result.getImporte() != null) {
                try {
                    AbnLog.info("CAMARA", "Procesando importe " + result.getImporte());
                    DecimalFormat df = new DecimalFormat("###0.00");
                    Double importe = Double.parseDouble(result.getImporte()) / 100;
                    etxtImporte.setText(df.format(importe));
                } catch (Exception e) {
                }
            }
        } else {
            // The parser's own error message is shown under a fixed incorrect-barcode title, and
            // the fields stay as they were.
            gestionarError(getResources().getString(R.string.title_codigo_barras_incorrecto), result.getMensajeError(), CroutonUtils.ALERT);
        }
    }

    private void setupLayoutSizeListener() {
        // Oculta el fondo cuando su altura es menor que la mínima configurada
        layFondo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (view != null) {
                    // The check runs on every layout change, so the background reappears once its
                    // height is back at or above the configured minimum.
                    if (view.getHeight() < getResources().getInteger(R.integer.altura_minima_fondo)) {
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }

                }

            }
        });
    }

}
