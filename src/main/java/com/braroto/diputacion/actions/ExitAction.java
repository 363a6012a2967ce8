/*
 * Returns to StartActivity; with FLAG_ACTIVITY_CLEAR_TOP, if StartActivity is already in the task,
 * the activities above it are closed instead of a new copy being stacked on top.
 */
package com.braroto.diputacion.actions;

import android.content.Context;
import android.content.Intent;

import com.braroto.diputacion.activities.StartActivity;

public class ExitAction extends ActivityAction {
    public ExitAction(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        Intent intent = new Intent(this.getContext(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.getContext().startActivity(intent);
    }
}
