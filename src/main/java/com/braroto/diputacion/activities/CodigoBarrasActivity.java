package com.braroto.diputacion.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.R;
import com.braroto.diputacion.actions.CodigoBarrasResumenAction;
import com.braroto.diputacion.actions.FormularioReciboAction;
import com.braroto.diputacion.activities.base.ActivityNavegableBase;
import com.braroto.diputacion.model.ParserModel;
import com.braroto.diputacion.model.vo.ParserResultVO;
import com.braroto.diputacion.utils.AbnLog;
import com.braroto.diputacion.utils.CroutonUtils;
import com.braroto.diputacion.widgets.CustomEditText;
import com.braroto.diputacion.widgets.listeners.ClearEditTextTouchListener;
import com.android.volley.VolleyError;

/**
 * Barcode entry screen. Continue is shown only once the code has at least 20 characters; a valid
 * parse then opens the self-assessment form or the barcode summary.
 */
public class CodigoBarrasActivity extends ActivityNavegableBase {

	private Button continuarButton;
	private Button dudaButton;
	private ImageView reciboImage;
	private CustomEditText codigoEditText;
	private View fondoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codigo_barras);

		// Obtengo referencias a los controles
		continuarButton = (Button) findViewById(R.id.botonContinuar);
		dudaButton = (Button) findViewById(R.id.botonDuda);
		reciboImage = (ImageView) findViewById(R.id.imagenRecibo);
		codigoEditText = (CustomEditText) findViewById(R.id.etxtCodigo);
		codigoEditText.setOnTouchListener(new ClearEditTextTouchListener());
		codigoEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Runs before every edit, so the error status set by resetCodeStatus is replaced
				// with the focused status as soon as the user types again.
				codigoEditText.setStatus(CustomEditText.EDIT_TEXT_STATUS_FOCUSED);
				codigoEditText.modifyColorState();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after the new text is in place, so the length check sees the edited
				// content.
				updateButtonsState();
				codigoEditText.checkFillState();
			}
		});

		// Actualiza el estado visual segun tenga o no el foco
		codigoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				codigoEditText.selectFocusState(hasFocus);
				codigoEditText.modifyColorState();
			}
		});

		// recuperamos la capa de fondo
		fondoLayout = findViewById(R.id.layFondo);

		// Must come after fondoLayout is assigned, because the listener is attached to it.
		setupLayoutListener();

		continuarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestParser();
			}
		});

		FlurryManager.registrarEvento("PANTALLA_CODIGO_BARRAS_RECIBO");
	}

	/**
	 * Actualiza el estado de los botones en funcion del contenido de la caja de
	 * texto
	 */
	private void updateButtonsState() {
		// Comprobamos si la longitud es >= 20
		boolean condition = codigoEditText.getText().toString().length() >= 20;

		// Si cumple la condicion, mostramos el boton de continuar y
		// ocultamos el de duda. Sino a la inversa.
		dudaButton.setVisibility(condition ? View.GONE : View.VISIBLE);
		continuarButton.setVisibility(condition ? View.VISIBLE : View.GONE);

		// Establecemos el estado
		if (condition && reciboImage.getDrawable().getLevel() != 1) {
			reciboImage.setImageLevel(1);
		} else if (!condition && reciboImage.getDrawable().getLevel() != 2) {
			reciboImage.setImageLevel(2);
		}
	}

	@Override
	public int getIndexPasoActual() {
		return 2;
	}

	/**
	 * Lanza una peticion para obtener los datos del parser del codigo de barras
	 */
	private void requestParser() {
		// The code is captured now so the result handler gets the exact code that was sent, even
		// if the field changes while waiting.
		final String code = codigoEditText.getText().toString();

		ParserModel parserModel = new ParserModel(this, new ParserModel.ParserModelListener() {
			@Override
			public void processResponse(final ParserResultVO parser) {
				// UI work is posted with runOnUiThread so it runs on the main thread whichever
				// thread calls the listener.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleParserResult(parser, code);
					}
				});

				AbnLog.debug("PRUEBA", "Recibido " + parser + "");
			}

			@Override
			public void processError(final VolleyError error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gestionarError(error);
					}
				});
			}
		}, code);

		// Paired with stopWaiting at the start of handleParserResult.
		startWaiting();
		parserModel.execute();

	}

	/**
	 * Gestiona la respuesta obtenida al solicitar el parser
	 * @param parser
	 * @param barCode
	 */
	private void handleParserResult(ParserResultVO parser, String barCode) {
		stopWaiting();
		if (parser.isOk()) {
			if (parser.isAutoliquidacion()) {
				// Autoliquidacion
				FormularioReciboAction action = new FormularioReciboAction(this, false, parser);
				action.execute();
			} else {
				// Resumen del codigo de barras
				CodigoBarrasResumenAction action = new CodigoBarrasResumenAction(
						this, parser, barCode);
				action.execute();
			}
		} else {
			// On rejection the field is marked as wrong and the image goes back to level 2, even
			// though the code still has 20 or more characters.
			gestionarError(getResources().getString(
					R.string.title_codigo_barras_incorrecto), parser.getMensajeError(), CroutonUtils.ALERT);
			resetCodeStatus();
			reciboImage.setImageLevel(2);
		}
	}

	/**
	 * Marca el codigo de barras como incorrecto
	 */
	private void resetCodeStatus() {
		codigoEditText.setStatus(CustomEditText.EDIT_TEXT_STATUS_ERROR);
		codigoEditText.modifyColorState();
	}

	/**
	 * Gestiona los cambios de layout para poder cambiar la imagen entre las
	 * normales y las minis
	 */
	private void setupLayoutListener() {
		// Runs on every layout change. The mini image is used when the background height is below
		// the resource threshold.
		fondoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (v != null) {
					int heightFondo = v.getHeight();

					if (heightFondo < getResources().getInteger(R.integer.altura_minima_fondo_codigo_barras)) {
						// Poner imagenes minis
						reciboImage.setImageResource(R.drawable.codigo_barras_mini_level_list);
					} else {
						// Poner imagenes normales
						reciboImage.setImageResource(R.drawable.codigo_barras_level_list);
					}
				}
			}
		});

	}

}
