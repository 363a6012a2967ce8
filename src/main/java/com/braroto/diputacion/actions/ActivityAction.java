/*
 * Abstract command holding the Context that subclasses use in execute to start their activity.
 */
package com.braroto.diputacion.actions;

import android.content.Context;

public abstract class ActivityAction {
	private Context context;

	protected ActivityAction(Context context) {
		setContext(context);
	}	

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public abstract void execute();
}
