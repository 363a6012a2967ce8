/*
 * Navigation command whose execute opens CodigoBarrasActivity from the stored Context, with no
 * extras and no intent flags, so the scanner stacks on top of the caller.
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;

import com.braroto.diputacion.activities.CodigoBarrasActivity;

public class CodigoBarrasAction extends ActivityAction {

	public CodigoBarrasAction(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		Intent intent = new Intent(this.getContext(), CodigoBarrasActivity.class);

		this.getContext().startActivity(intent);

	}
}
