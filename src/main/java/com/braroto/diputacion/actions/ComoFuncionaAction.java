/*
 * Navigation command whose execute opens ComoFuncionaActivity from the stored Context, with no
 * extras and no intent flags, so the new screen stacks on top of the caller.
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;

import com.braroto.diputacion.activities.ComoFuncionaActivity;

public class ComoFuncionaAction extends ActivityAction {

	public ComoFuncionaAction(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		Intent intent = new Intent(this.getContext(), ComoFuncionaActivity.class);

		this.getContext().startActivity(intent);

	}
}
