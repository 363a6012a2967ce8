package com.braroto.diputacion.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.R;
import com.braroto.diputacion.actions.FinalAction;
import com.braroto.diputacion.actions.LectorTarjetaAction;
import com.braroto.diputacion.activities.base.ActivityNavegableBase;
import com.braroto.diputacion.model.CommisionModel;
import com.braroto.diputacion.model.PagoModel;
import com.braroto.diputacion.model.vo.CommisionInputVO;
import com.braroto.diputacion.model.vo.CommisionOutputVO;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.PagoOutputVO;
import com.braroto.diputacion.utils.AbnLog;
import com.braroto.diputacion.utils.CroutonUtils;
import com.braroto.diputacion.utils.interfaces.EditTextValidEntryListener;
import com.braroto.diputacion.utils.interfaces.EditTextValidityReflector;
import com.braroto.diputacion.utils.validators.EmailValidator;
import com.braroto.diputacion.utils.validators.PANValidator;
import com.braroto.diputacion.widgets.CardNumberEditText;
import com.braroto.diputacion.widgets.CustomEditText;
import com.braroto.diputacion.widgets.EmailEditText;
import com.braroto.diputacion.widgets.listeners.ClearEditTextTouchListener;
import com.android.volley.VolleyError;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Clase correspondiente al formulario de Datos de Tarjeta. Esta clase
 * se encarga de realizar la validación del formulario, así como de
 * otras interfaces de usuario relacionadas con la tarjeta, tales como
 * animaciones asociadas (volteo de tarjeta), etc.
 */
public class DatosTarjetaActivity extends ActivityNavegableBase implements
        EditTextValidEntryListener, EditTextValidityReflector {
    /**
     * Formato de fecha de caducidad
     */
    private SimpleDateFormat expiryFormat;

    /**
     * Referencia a la vista de fondo. Se usa para controlar el tamaño de la pantalla
     */
    private View backgroundLayout;

    /**
     * Código de petición para el escaneo
     */
    private final int cameraRequestCode = 1;

    /**
     * Objeto que representa el objeto de pago
     */
    private PagoInputVO paymentInput;

    /**
     * AnimatorSets correspondientes a las diferentes etapas del flip de la tarjeta
     */
    private AnimatorSet flipRightOutAnim, flipLeftInAnim, flipLeftOutAnim, flipRightInAnim;

    /**
     * Campos de texto correspondientes a los distintos elementos del
     * formulario.
     */
    private CardNumberEditText cardNumberField;
    private CustomEditText expiryField;
    private CustomEditText cvvField;
    private EmailEditText emailField;

    /**
     * TextViews de <b>solo visualización</ b>. Muestran
     * los datos para que sean fácilmente identificables
     * en la tarjeta
     */
    private TextView cardNumberLabel;
    private TextView expiryLabel;
    private TextView cvvLabel;
    private TextView commissionLabel;

    /**
     * TextInputLayouts correspondiente al formulario
     */
    private TextInputLayout cardNumberLayout, expiryLayout, cvvLayout, emailLayout;

    /**
     * Elementos del flip de la tarjeta
     */
    private View frontCardView;
    private ImageView backCardImage;

    /**
     * Botón para escanear tarjeta
     */
    private ImageButton cameraButton;

    /**
     * Botón de ayuda contextual
     */
    private Button doubtButton;

    /**
     * Botón para continuar y submit del formulario
     */
    private Button continueButton;

    /**
     * ProgressBar mostrado mientras se calcula la comisión
     */
    private ProgressBar commissionProgress;

    /**
     * String con la comisión pertinente
     */
    private String commission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two-digit month and year. The picker writes March 2027 as "03/27", and every parse of
        // the expiry field expects this pattern.
        expiryFormat = new SimpleDateFormat("MM/yy");

        // Seteamos el layout
        setContentView(R.layout.activity_datos_tarjeta);

        // Recuperamos los datos del intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Takes the payment object passed by the previous screen. If onRestoreInstanceState
            // runs later, it replaces this with the saved copy.
            setObjetoPago((PagoInputVO) extras.getSerializable("objetoPago"));
        }

        // Recuperamos referencia de la tarjeta.
        frontCardView = findViewById(R.id.imagenRecibo);
        backCardImage = (ImageView) findViewById(R.id.imagenRecibo2);

        // Recuperamos referencia de la vista de fondo.
        backgroundLayout = findViewById(R.id.layFondo);
        // Focus goes to the background first, so no field, and in particular the CVV, starts
        // focused and flips the card on entry.
        backgroundLayout.requestFocus();

        // Seteamos el layout listener en el mismo
        setupLayoutListener();

        // Recuperamos la referencia de los TextInputLayouts de todos los campos
        expiryLayout = (TextInputLayout) findViewById(R.id.contenedor_caducidad);
        cvvLayout = (TextInputLayout) findViewById(R.id.contenedor_cvv);
        emailLayout = (TextInputLayout) findViewById(R.id.contenedor_email);
        cardNumberLayout = (TextInputLayout) findViewById(R.id.contenedor_numero_tarjeta);

        // Recuperamos las referencias de todos los campos de texto
        cardNumberField = (CardNumberEditText) cardNumberLayout.getEditText();
        expiryField = (CustomEditText) expiryLayout.getEditText();
        cvvField = (CustomEditText) cvvLayout.getEditText();
        emailField = (EmailEditText) emailLayout.getEditText();

        // Recuperamos las referencias de todos los TextView de la tarjeta.
        expiryLabel = (TextView) findViewById(R.id.txtCaducidadTarjeta);
        cardNumberLabel = (TextView) findViewById(R.id.txtNumeroTarjeta);
        cvvLabel = (TextView) findViewById(R.id.txtCvvTarjeta);

        // Recuperamos la referencia del TextView de comisión.
        commissionLabel = (TextView) findViewById(R.id.txtComision);

        // Recuperamos el botón de fecha de caducidad.
        ImageButton expiryDateButton = (ImageButton) findViewById(R.id.botonFechaDevengo);

        // Recuperamos referencia al botón de cámara
        cameraButton = (ImageButton) findViewById(R.id.botonCamara);

        // Seteamos listeners de todos los elementos del formulario
        setupListeners();

        // Seteamos las animaciones de flip.
        setupFlipAnimations();

        // Seteamos botones de duda y continuar
        doubtButton = (Button) findViewById(R.id.botonDuda);
        continueButton = (Button) findViewById(R.id.botonContinuar);

        // Al clickar en el boton, se envia el formulario.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });

        // Por defecto no se muestra el botón de continuar
        continueButton.setVisibility(View.GONE);

        // Extra para depuración
        if (getObjetoPago() != null) {
            AbnLog.info("DatosTarjetaActivity",
                    "El objeto de pago es : " + getObjetoPago().toString());
        }

        // Listener del campo de fecha de caducidad y en su correspondiente
        // click a traves del botón, abre el picker de fecha modal.
        expiryField.setOnClickListener(createExpiryPickerListener());
        expiryDateButton.setOnClickListener(createExpiryPickerListener());

        // Recuperamos referencia al progress bar
        commissionProgress = (ProgressBar) findViewById(R.id.progressComision);

        // Registro de entrada a pantalla en Flurry
        FlurryManager.registrarEvento("PANTALLA_FORMULARIO_TARJETA");
    }

    /**
     * Método que setea todos los listeners en los componentes correspondientes.
     */
    private void setupListeners() {

        // Se setean los listeners que comprueban el foco de los campos
        // de numero de tarjeta y caducidad; el CVV tiene su propio listener
        bindFocusState(cardNumberLayout);
        bindFocusState(expiryLayout);
        // Gaining focus runs front-out then back-in, so the back of the card with the CVV shows.
        // Losing focus runs back-out then front-in. The rest of each chain runs from the end
        // listeners in setupFlipAnimations.
        cvvField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Al recibir o perder el foco el campo CVV se voltea
            // la tarjeta entre sus dos caras
            public void onFocusChange(View view, boolean hasFocus) {
                // Comprobamos la existencia de foco para
                // actuar sobre los elementos de la tarjeta
                // realizando la animacion correspondiente
                if (hasFocus) {
                    // Iniciamos tasks a continuacion
                    flipRightOutAnim.setStartDelay(0);
                    flipRightOutAnim.start();
                } else {
                    // Iniciamos tasks a continuacion
                    flipLeftOutAnim.setStartDelay(0);
                    flipLeftOutAnim.start();
                }

                // Gestion de color de foco (analoga a la realizada para los
                // otros campos)
                cvvField.selectFocusState(hasFocus);
                cvvField.modifyColorState();
            }
        });

        // Seteamos los listeners de los campos llamando a los método correspondientes
        bindFocusState(emailLayout);

        // Seteamos todos los campos para el formulario pertinente
        emailField.setTextValidator(new EmailValidator());
        emailField.setExtraTextWatcher(createTextWatcher(emailField, null));
        emailField.setValidityReflector(this);
        emailField.setOnTouchListener(new ClearEditTextTouchListener());

        // Seteamos todos los campos para el formulario pertinente
        cardNumberField.setTextValidator(new PANValidator());
        cardNumberField.setExtraTextWatcher(createTextWatcher(cardNumberField, cardNumberLabel));
        // A valid card number calls contentIsValid, which asks for the commission.
        cardNumberField.setValidContentListener(this);
        cardNumberField.setOnTouchListener(new ClearEditTextTouchListener());

        // The expiry field gets no field argument, so only its card label and the buttons are
        // updated. Its fill state is not checked.
        expiryField.addTextChangedListener(createTextWatcher(null, expiryLabel));

        // Seteamos todos los campos para el formulario pertinente
        cvvField.addTextChangedListener(createTextWatcher(cvvField, cvvLabel));
        cvvField.setOnTouchListener(new ClearEditTextTouchListener());

        final DatosTarjetaActivity activity = this;
        // Click listener del botón, lanza el ecaneo de tajeta.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraRequestCode is used again in onActivityResult to pick out the scan result.
                new LectorTarjetaAction(activity, cameraRequestCode).execute();
            }
        });
    }

    /**
     * Ante un cambio de estado, tendremos que actualizar el bundle para estar en
     * sincronizacion con el objeto de pago
     *
     * @param outState
     *            Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fillPaymentData();
        outState.putSerializable("objetoPago", getObjetoPago());
    }

    /**
     * Ante un cambio de estado, tendremos que actualizar el objeto de pago con lo que
     * tenemos en el bundle
     *
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            setObjetoPago((PagoInputVO) savedInstanceState.getSerializable("objetoPago"));
        }
    }


    /**
     * Metodo para setear los listeners en los formularios
     *
     * @param layout TextInputLayout - Campos que se usen en el formulario
     */
    private void bindFocusState(final TextInputLayout layout) {
        layout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                final CustomEditText field = (CustomEditText) layout.getEditText();
                field.selectFocusState(hasFocus);
                field.modifyColorState();
            }
        });
    }

    /**
     * Configuración de animaciones de flip, usadas en el CVV y en la edición del mismo
     */
    private void setupFlipAnimations() {
        flipRightOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(DatosTarjetaActivity.this,
                R.animator.card_flip_right_out);
        flipLeftInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(DatosTarjetaActivity.this,
                R.animator.card_flip_left_in);

        flipRightOutAnim.setTarget(frontCardView);
        flipLeftInAnim.setTarget(backCardImage);

        flipLeftOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(DatosTarjetaActivity.this,
                R.animator.card_flip_left_out);
        flipRightInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(DatosTarjetaActivity.this,
                R.animator.card_flip_right_in);

        flipLeftOutAnim.setTarget(backCardImage);
        flipRightInAnim.setTarget(frontCardView);

        // Listeners para iniciar la siguiente animación y cargar correctamente el
        // siguiente layout
        flipRightOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Carga de layout correspondiente en el dorso de la tarjeta
                frontCardView.setVisibility(View.GONE);
                backCardImage.setVisibility(View.VISIBLE);
                flipLeftInAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Listeners para iniciar la siguiente animación y cargar correctamente el
        // siguiente layout
        flipLeftInAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The CVV label sits on the back face, so it appears only after the back has
                // turned in.
                cvvLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Listeners para iniciar la siguiente animación y cargar correctamente el
        // siguiente layout
        flipLeftOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Carga de layout correspondiente en el frente de la tarjeta
                frontCardView.setVisibility(View.VISIBLE);
                backCardImage.setVisibility(View.GONE);
                // The CVV label is hidden together with the back face, so it never shows over the
                // front.
                cvvLabel.setVisibility(View.GONE);
                flipRightInAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Método que se encarga de comprobar la validez total del formulario. Determinada la misma,
     * se añade el botón de submit o se retira, volviendo a mostrar el botón de ayuda.
     */
    private void updateButtonsVisibility() {
        // An empty card number counts as invalid even if the validator reports it valid.
        boolean formInvalid = cardNumberField.getText().toString().equalsIgnoreCase("") || !cardNumberField.isValid();

        // Se comprueba la fecha de caducidad.
        formInvalid = formInvalid || (expiryField.getText().toString().equalsIgnoreCase(""));

        // Se comprueba el CVV si es vacio o no tiene 3 digitos para mostrar el boton de duda
        formInvalid = formInvalid || (cvvField.getText().toString().equalsIgnoreCase("") || cvvField.getText().toString().length() != 3);

        // Se comprueba el email y el tipo.
        formInvalid = formInvalid || (!emailField.isValid());

        // Se muestra u oculta el botón de duda.
        doubtButton.setVisibility(formInvalid ? View.VISIBLE : View.GONE);

        // Se muestra u oculta el botón de validar.
        continueButton.setVisibility(formInvalid ? View.GONE : View.VISIBLE);
    }

    /**
     * @param field      Campo de texto de edición
     * @param sideLabel  TextView el tipo de formulario
     * @return Instancia de TextWatcher
     */
    private TextWatcher createTextWatcher(final CustomEditText field, final TextView sideLabel) {
        return new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (sideLabel != null) {
                    sideLabel.setText(s.toString());
                }
                updateButtonsVisibility();
                if (field != null) {
                    field.checkFillState();
                }
            }
        };
    }

    /**
     * Listener del picker de fecha modal.
     *
     * @return Listener que abre el picker de fecha de caducidad
     */
    private View.OnClickListener createExpiryPickerListener() {

        final DatosTarjetaActivity activity = this;

        return new View.OnClickListener() {
            public void onClick(View v) {
                // The picker offers years from the current one up to five years ahead.
                Calendar cal = Calendar.getInstance();
                final int minYear = cal.get(Calendar.YEAR);
                final int maxYear = cal.get(Calendar.YEAR) + 5;

                // When the field already holds a parseable date, the picker opens on that date.
                // Otherwise it opens on today.
                if (parseExpiryDate() != null) {
                    cal.setTime(parseExpiryDate());
                }

                // Se modifica el picker.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View layout = inflater.inflate(R.layout.popup_fecha_caducidad, null, false);
                builder.setView(layout);
                builder.setTitle(getResources().getString(R.string.msg_fecha_caducidad));

                // Picker del año de vigencia (5 siguientes)
                final NumberPicker yearPicker = (NumberPicker) layout.findViewById(R.id.npYear);
                yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                yearPicker.setMinValue(minYear);
                yearPicker.setMaxValue(maxYear);
                // NumberPicker clamps the value to the min/max range, so an expiry before the
                // current year opens on the current year.
                yearPicker.setValue(cal.get(Calendar.YEAR));
                yearPicker.setWrapSelectorWheel(false);

                // Modificación de picker de meses
                final NumberPicker monthPicker = (NumberPicker) layout.findViewById(R.id.npMonth);
                monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The array must hold at least 12 entries, one for each value from 1 to 12.
                monthPicker.setDisplayedValues(getResources().getStringArray(R.array.array_meses));
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(12);
                // Calendar months start at 0, and the picker values start at 1.
                monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
                monthPicker.setWrapSelectorWheel(false);

                // Creación de botones de enviar y cerrar
                builder.setNegativeButton(getResources().getString(R.string.msg_cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                // Creación de botones de enviar y cerrar
                builder.setPositiveButton(getResources().getString(R.string.msg_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Calendar cal = Calendar.getInstance();
                                // Day 1 first, so a shorter month does not roll into the next one.
                                cal.set(Calendar.DAY_OF_MONTH, 1);
                                cal.set(Calendar.YEAR, yearPicker.getValue());
                                // The picker value is turned back into a 0-based Calendar month.
                                cal.set(Calendar.MONTH, monthPicker.getValue() - 1);
                                expiryField.setText(expiryFormat.format(cal.getTime()));

                                updateButtonsVisibility();
                            }
                        });

                // Creamos el dialog.
                builder.create().show();
            }
        }
                ;
    }

    /**
     * Método para sobrecargar la activity.
     *
     * @param requestCode Puede ser el código de camara (lectura) o cualquier otro código
     * @param resultCode  Código de resultado de la actividad lanzada
     * @param data        El resultado del escaneo según la API de card.io
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode) {
            // If the scanner could not run on this device, only a notice is shown and the form is
            // left as it is.
            if (resultCode == CardIOActivity.RESULT_SCAN_NOT_AVAILABLE) {
                CroutonUtils.showSimpleCrouton(this,
                        getResources().getString(R.string.title_camara_no_disponible),
                        getResources().getString(R.string.msg_no_hay_camara_disponible),
                        CroutonUtils.ALERT);
            } else {
                if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                    // Seteamos el número de tarjeta escaneado
                    cardNumberField.setText(scanResult.getFormattedCardNumber());

                    if (scanResult.isExpiryValid()) {
                        try {
                            // The yy pattern takes a year that is not exactly two digits as it
                            // stands. So "3/2027" parses as March 2027 and is written back as
                            // "03/27".
                            Date newDate = expiryFormat.parse(scanResult.expiryMonth + "/" + scanResult.expiryYear);
                            expiryField.setText(expiryFormat.format(newDate));
                        } catch (ParseException e) {

                        }
                    }

                    if (scanResult.cvv != null) {
                    }

                    if (scanResult.postalCode != null) {
                    }
                } else {
                    // Mostramos un error por haber sido cancelada la camara.
                    CroutonUtils.showSimpleCrouton(this, getResources()
                                    .getString(R.string.title_camara),
                            getResources().getString(R.string.msg_lectura_cancelada),
                            CroutonUtils.INFO);
                }
            }
        }
    }

    /**
     * Para asegurarnos que esta en la página adecuada
     *
     * @return el valor de la pagina en la que se encuentra
     */
    @Override
    public int getIndexPasoActual() {
        // This is the fixed step index for this screen. FinalActivity returns 4.
        return 3;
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

    private void fillPaymentData() {

        // Seteamos el CVV
        getObjetoPago().setCvv(cvvField.getText().toString());

        // Seteamos el número de tarjeta
        getObjetoPago().setTarjeta(cardNumberField.getCardNumber());

        // Seteamos la fecha de parseo.
        Date parseDate = parseExpiryDate();
        // If the expiry cannot be parsed, the expiry already stored in the payment object is kept.
        if (parseDate != null)
            getObjetoPago().setFechaCaducidadTarjeta(PagoInputVO.dateFormatCaducidad(parseDate));

        // Seteamos el campo de email
        if (emailField.getText() != null && emailField.getText().toString().compareTo("") != 0)
            getObjetoPago().setMailCliente(emailField.getText().toString());
        else
            getObjetoPago().setMailCliente(null);

    }

    /**
     * @return La fecha de parseo.
     */
    private Date parseExpiryDate() {
        Date result = null;

        if (expiryField.getText().toString().compareTo("") != 0) {
            try {
                result = expiryFormat.parse(expiryField.getText().toString());
            } catch (ParseException ex) {
            }
        }

        return result;
    }

    /**
     * Método que lanza el submit al completo.
     */
    private void submitPayment() {
        fillPaymentData();

        // Any error still shown on the email field is cleared before sending.
        emailField.setError(null);

        // Lanzamos la llamada asíncrona al pago
        PagoModel pagoModel = new PagoModel(this,
                new PagoModel.PagoModelListener() {
                    public void processResponse(final PagoOutputVO response) {
                        AbnLog.debug("PAGO", "Recibido " + response);
                        // UI work goes through runOnUiThread, so it runs on the main thread
                        // whatever thread the model calls back on.
                        DatosTarjetaActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                onPaymentResult(response);
                            }
                        });
                    }

                    public void processError(final VolleyError error) {
                        DatosTarjetaActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                gestionarError(error);
                            }
                        });
                    }
                },
                getObjetoPago(), commission);
        // Se lanza la espera con el spinner
        startWaiting();
        pagoModel.execute();
    }

    /**
     * Resultado del pago
     *
     * @param respuesta contiene el objeto con la respuesta del pago
     */
    private void onPaymentResult(PagoOutputVO respuesta) {
        // Se para la espera con el spinner
        stopWaiting();
        // Admito la respuesta
        if (respuesta.isOk()) {
            // Only a successful response moves on to the final screen. The payment object and the
            // result go with it.
            new FinalAction(this, getObjetoPago(), respuesta).execute();
        } else {
            AbnLog.info("PAGO_RECIBO", "Codigo de error -> " + respuesta.getCodigoError());
            gestionarError(getResources().getString(R.string.title_pago_no_realizado),
                    respuesta.getMensajeError(), CroutonUtils.ALERT);
        }

    }

    /**
     * Actualiza el estado visual del campo según la validez de su contenido
     *
     * @param field    Campo del formulario
     * @param contentIsCorrect true, si el contenido del mismo es correcto
     */
    @Override
    public void onValidState(CustomEditText field, boolean contentIsCorrect) {
        // An empty field gets the same status as valid content.
        field.setStatus(field.isEmpty() ? CustomEditText.EDIT_TEXT_STATUS_FOCUSED
                : (contentIsCorrect ? CustomEditText.EDIT_TEXT_STATUS_FOCUSED : CustomEditText.EDIT_TEXT_STATUS_ERROR));
        field.modifyColorState();
    }

    /**
     * Llamada en todas aquellas validaciones que demandan
     * un cálculo del valor exacto correspondiente a la comisión
     * para la tarjeta seleccionada
     */
    @Override
    public void contentIsValid() {
        CommisionInputVO comisionInput = new CommisionInputVO();
        comisionInput.setCard(cardNumberField.getCardNumber());
        comisionInput.setAmmount(getObjetoPago().getImporte());

        CommisionModel comisionModel = new CommisionModel(this,
                new CommisionModel.CommisionModelListener() {
                    public void processResponse(final CommisionOutputVO response) {
                        // Parseamos la comision.
                        DatosTarjetaActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                onCommissionResult(response);
                            }
                        });
                        AbnLog.debug("COMISION", "Recibido " + response);
                    }

                    public void processError(VolleyError error) {
                        DatosTarjetaActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                gestionarError(getResources().getString(
                                        R.string.msg_imposible_calcular_comision));
                                // On error the label, the progress and the commission are
                                // cleared, so no commission from an earlier request stays on
                                // screen or is sent with the payment.
                                showCommissionProgress(false);
                                commissionLabel.setText("");
                                commission = null;
                            }
                        });
                        AbnLog.warning("COMISION", "ProcessError " + error.getMessage());
                        error.printStackTrace();
                    }
                }, comisionInput);
        showCommissionProgress(true);
        comisionModel.execute();
    }

    /**
     * @param response respuesta del cálculo de comisión
     */
    private void onCommissionResult(CommisionOutputVO response) {
        showCommissionProgress(false);

        if (response.isOk()) {
            // Recuperamos la comisión.
            commission = response.getComision();
            try {
                DecimalFormat df = new DecimalFormat("###0.00");
                // "1234" is shown as "12.34€". If the value is not numeric, the label keeps what
                // it showed before.
                Double commissionNumber = Double.parseDouble(response.getComision()) / 100f;
                commissionLabel.setText(df.format(commissionNumber) + "€");
            } catch (Exception ex) {

            }
        } else {
            // The label and the commission are cleared so no earlier commission stays visible
            // next to the error or is sent with the payment.
            commissionLabel.setText("");
            commission = null;
            gestionarError(
                    getResources().getString(R.string.title_comision_no_obtenida),
                    response.getMensajeError(),
                    CroutonUtils.ALERT);
        }
    }

    /**
     * Listener que estabiliza la pantalla en el caso de que se abra el teclado y/o
     * ActionBar.
     */
    private void setupLayoutListener() {
        backgroundLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                                       @Override
                                                       public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                                           if (v != null) {
                                                               // When the background shrinks below the minimum
                                                               // height in resources, for example when the keyboard
                                                               // opens, it is hidden instead of being squeezed.
                                                               if (v.getHeight() < getResources().getInteger(R.integer.altura_minima_fondo)) {
                                                                   v.setVisibility(View.INVISIBLE);
                                                               } else {
                                                                   v.setVisibility(View.VISIBLE);
                                                               }
                                                           }
                                                       }
                                                   }
        );
    }

    private void showCommissionProgress(boolean active) {
        commissionProgress.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
