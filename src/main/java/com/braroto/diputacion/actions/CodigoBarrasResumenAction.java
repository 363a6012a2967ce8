/*
 * Navigation command that carries a parsed barcode result and the raw barcode text to
 * CodigoBarrasResumenActivity, packed into one Bundle under "parser" and "barcode".
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braroto.diputacion.activities.CodigoBarrasResumenActivity;
import com.braroto.diputacion.model.vo.ParserResultVO;

public class CodigoBarrasResumenAction extends ActivityAction {

	/**
	 * Neither field is checked, so a null value is stored in the bundle as null under its key.
	 */
	private ParserResultVO	result;
	private String			barCode;

	public CodigoBarrasResumenAction(Context context, ParserResultVO result, String barCode) {
		super(context);
		setResult(result);
		setBarCode(barCode);
	}

	@Override
	public void execute() {
		Bundle b = new Bundle();
		b.putSerializable("parser", this.getResult());
		b.putString("barcode", this.getBarCode());
		
		Intent intent = new Intent(this.getContext(), CodigoBarrasResumenActivity.class);
		
		// NO_HISTORY keeps the summary screen off the back stack, so once the user leaves it,
		// pressing back does not return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		intent.putExtras(b);

		this.getContext().startActivity(intent);

	}

	public ParserResultVO getResult() {
		return result;
	}

	public void setResult(ParserResultVO result) {
		this.result = result;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

}
