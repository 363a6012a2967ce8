/*
 * Shows the fields decoded from a barcode and lets the user correct the code in place. onCreate
 * reads the parse result and code from the intent extras under "parser" and "barcode". Setting the
 * parser also rebuilds the payment object that the continue button hands to DatosTarjetaAction.
 * Edit mode swaps the read-only code text for an edit box. Accepting a changed code sends it to
 * ParserModel, and the reply either opens the self-assessment form or replaces the shown data. The
 * parser and the code are saved under the same keys, so recreation follows the same path as
 * onCreate.
 */
package com.braroto.diputacion.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braroto.diputacion.R;
import com.braroto.diputacion.actions.DatosTarjetaAction;
import com.braroto.diputacion.actions.FormularioReciboAction;
import com.braroto.diputacion.activities.base.ActivityNavegableBase;
import com.braroto.diputacion.model.ParserModel;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.ParserResultVO;
import com.braroto.diputacion.utils.AbnLog;
import com.braroto.diputacion.utils.BarCodeParseUtil;
import com.braroto.diputacion.utils.CroutonUtils;
import com.braroto.diputacion.widgets.CustomEditText;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;

public class CodigoBarrasResumenActivity extends ActivityNavegableBase {

	private TextView emisoraText;
	private TextView referenciaText;
	private TextView identificacionText;
	private TextView importeText;
	private TextView autoLiquidacionText;
	private TextView campoEspecificoText;
	private TextView codigoText;
	private CustomEditText codigoEditText;
	private ImageButton editButton;
	private ImageButton acceptButton;
	/**
	 * Current parse result; it is changed only through setParser, so objetoPagoRecibo always
	 * matches the last non-null value.
	 */
	private ParserResultVO parser;
	/**
	 * Built from parser by BarCodeParseUtil; it stays null until a non-null parser is set.
	 */
	private PagoInputVO objetoPagoRecibo;
	private String barCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codigo_barras_resumen);

		// With no extras, parser and barCode stay null and showParserData leaves every field
		// empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setParser((ParserResultVO) extras.getSerializable("parser"));
			setBarCode(extras.getString("barcode"));
		}

		// Obtengo referencias a los controles
		Button continuarButton = (Button) findViewById(R.id.botonContinuar);
		editButton = (ImageButton) findViewById(R.id.botonEditar);
		acceptButton = (ImageButton) findViewById(R.id.botonAceptar);
		codigoText = (TextView) findViewById(R.id.txtShowCodigo);
		codigoEditText = (CustomEditText) findViewById(R.id.txtEditCodigo);
		emisoraText = (TextView) findViewById(R.id.txtEmisora);
		referenciaText = (TextView) findViewById(R.id.txtReferencia);
		identificacionText = (TextView) findViewById(R.id.txtIdentificacion);
		importeText = (TextView) findViewById(R.id.txtImporte);
		autoLiquidacionText = (TextView) findViewById(R.id.txtAutoLiquidacion);
		campoEspecificoText = (TextView) findViewById(R.id.txtCampoEspecifico);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditMode(true);
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitEditedCode();
			}
		});

		continuarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatosTarjetaAction action = new DatosTarjetaAction(
						CodigoBarrasResumenActivity.this,
						getObjetoPagoRecibo());
				action.execute();
			}
		});

		// Both views start with the same code, so accepting without typing compares equal and just
		// closes edit mode.
		codigoText.setText(getBarCode());
		codigoEditText.setText(getBarCode());
		// Every keystroke resets the box to the focused state, which clears the red error look
		// left by a rejected submit.
		codigoEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				setEditFocusState();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the fields are redrawn whenever the screen becomes visible
		// again.
		showParserData();
	}

	/**
	 * Muestra los datos generados a partir del parser
	 */
	private void showParserData() {
		if (getParser() != null) {
			emisoraText.setText(getParser().getEmisora());
			referenciaText.setText(getParser().getReferenciaJustificante());
			identificacionText.setText(getParser().getIdentificacion());
			// The amount arrives as a string in cents. For example, "123456" / 100.0 gives
			// 1234.56, formatted with grouping and two decimals using the default locale's
			// symbols. A non-numeric string falls into the catch and empties the field, and a null
			// amount leaves the previous text in place.
			if (getParser().getImporte() != null) {
				try {
					DecimalFormat df = new DecimalFormat("##,##0.00");
					Double importeDecimal = Double.parseDouble(getParser()
							.getImporte()) / 100.0;
					importeText.setText(df.format(importeDecimal));
				} catch (Exception e) {
					importeText.setText("");
				}
			}
			autoLiquidacionText
					.setText(getParser().isAutoliquidacion() ? getResources()
							.getString(R.string.msg_si) : getResources()
							.getString(R.string.msg_no));
			campoEspecificoText.setText(getParser().getGestora());
		}
	}

	// -----------------------------
	// Persistencia del estado
	// -----------------------------

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same keys as the intent extras, so restoring mirrors onCreate.
		outState.putSerializable("parser", getParser());
		outState.putString("barcode", getBarCode());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Restoring through setParser also rebuilds the payment object. This runs after
			// onStart, so the restored code and data are shown again here.
			setParser((ParserResultVO) savedInstanceState
					.getSerializable("parser"));
			setBarCode(savedInstanceState.getString("barcode"));
			codigoText.setText(getBarCode());
			showParserData();
		}
	}

	@Override
	public int getIndexPasoActual() {
		return 2;
	}

	// --------------------
	// Getters y Setters
	// --------------------

	public ParserResultVO getParser() {
		return parser;
	}

	public void setParser(ParserResultVO parser) {
		this.parser = parser;
		// A null parser keeps the previous payment object instead of clearing it.
		if (parser != null) {
			parseObjetoPago();
		}
	}

	private void parseObjetoPago() {
		setObjetoPagoRecibo(BarCodeParseUtil.parseToPagoObject(getParser()));
	}

	public PagoInputVO getObjetoPagoRecibo() {
		return objetoPagoRecibo;
	}

	public void setObjetoPagoRecibo(PagoInputVO objetoPago) {
		this.objetoPagoRecibo = objetoPago;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	/*
	 * Funcionalidad para gestionar la edicion del codigo de barras
	 */
	/**
	 * Se encarga de manejar la accion de aceptar el cambio del código de barras
	 * editado
	 */
	private void submitEditedCode() {
		final String code = codigoEditText.getText().toString();
		// An unchanged code only leaves edit mode without a request. A changed code needs at least
		// 20 characters, the same minimum that CodigoBarrasActivity uses to show its continue
		// button.
		if (getBarCode().compareTo(code) != 0) {
			if (code.length() >= 20) {
				ParserModel parserModel = new ParserModel(this,
						new ParserModel.ParserModelListener() {
							@Override
							public void processResponse(final ParserResultVO parser) {
								// Handling is posted to the UI thread because it touches views and
								// the waiting indicator.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										handleParserResult(parser);
									}
								});
								AbnLog.debug("PRUEBA", "Recibido " + parser
										+ "");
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
				// The waiting indicator started here is stopped at the start of
				// handleParserResult.
				startWaiting();
				parserModel.execute();
			} else {
				gestionarError(getResources().getString(R.string.title_codigo_barras_incorrecto),
						getResources().getString(R.string.msg_codigo_barras_longitud_20), CroutonUtils.ALERT);
				setEditErrorState();
			}
		} else {
			setEditMode(false);
		}
	}

	/**
	 * Se encarga de gestionar la respuesta recibida desde el parser al montar
	 * el objeto pago
	 * 
	 * @param parser
	 */
	private void handleParserResult(ParserResultVO parser) {
		stopWaiting();
		if (parser.isOk()) {
			// A self-assessment result opens the form directly and leaves this screen as it is,
			// still in edit mode.
			if (parser.isAutoliquidacion()) {
				// Autoliquidacion
				FormularioReciboAction action = new FormularioReciboAction(this, false, parser);
				action.execute();
			} else {
				// Apagamos el modo edicion
				setEditMode(false);

				// Establecemos el parser y el codigo actualizados
				setParser(parser);
				// The code is read from the edit box when the response arrives. setParser above
				// has already rebuilt the payment object, so continue now uses the new data.
				setBarCode(codigoEditText.getText().toString());
				codigoText.setText(getBarCode());

				// Actualizamos la informacion mostrada
				showParserData();
			}
		} else {
			gestionarError(getResources().getString(R.string.title_codigo_barras_incorrecto),
					parser.getMensajeError(), CroutonUtils.ALERT);
			// On a rejected code the screen stays in edit mode with the box marked as an error.
			// The previous parser, payment object and code remain in effect.
			setEditErrorState();
		}
	}

	private void setEditErrorState() {
		codigoEditText.setStatus(CustomEditText.EDIT_TEXT_STATUS_ERROR);
		codigoEditText.modifyColorState();
	}

	/**
	 * Establece el estado de la caja de texto para la edicion del codigo de
	 * barras
	 */
	private void setEditFocusState() {
		codigoEditText.setStatus(CustomEditText.EDIT_TEXT_STATUS_FOCUSED);
		codigoEditText.modifyColorState();
	}

	/**
	 * Se encarga de establecer la visualizacion de acuerdo al modo edicion
	 * 
	 * @param value
	 */
	private void setEditMode(boolean value) {
		// The accept button's visibility also serves as the edit-mode flag that onBackPressed
		// reads. The buttons use INVISIBLE so they keep their space, while the text and box swap
		// with GONE.
		acceptButton.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		editButton.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
		codigoEditText.setVisibility(value ? View.VISIBLE : View.GONE);
		codigoText.setVisibility(value ? View.GONE : View.VISIBLE);

		if (value) {
			codigoEditText.requestFocus();
		} else {
			// Leaving edit mode hides the soft keyboard through the edit box's window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(codigoEditText.getWindowToken(), 0);
		}
	}

	/**
	 * A first back press while editing only leaves edit mode. Back navigation happens only when
	 * the accept button is not visible.
	 */
	@Override
	public void onBackPressed() {
		// Si estamos en modo edicion, volver al modo no edicion
		if (acceptButton.getVisibility() == View.VISIBLE) {
			setEditMode(false);
		} else {
			super.onBackPressed();
		}
	}
}
