package com.braroto.diputacion.widgets.listeners;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.braroto.diputacion.widgets.CustomEditText;
import com.braroto.diputacion.widgets.MoneyEditText;

/**
 * Empties the touched field when the touch is lifted on its clear icon, the right compound
 * drawable that CustomEditText.checkFillState shows. Any other touch is left to the field.
 */
public class ClearEditTextTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CustomEditText editText = (CustomEditText) v;
		Drawable clearIcon = editText.getCompoundDrawables()[2];

		if (clearIcon == null || event.getAction() != MotionEvent.ACTION_UP
				|| event.getX() < editText.getWidth() - editText.getPaddingRight() - clearIcon.getBounds().width()) {
			return false;
		}

		// A money field keeps its typed value apart from the text it shows, so both are emptied.
		if (editText instanceof MoneyEditText) {
			((MoneyEditText) editText).setNetworkValue("");
		} else {
			editText.setText("");
		}
		return true;
	}
}
