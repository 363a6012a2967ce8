/*
 * Error callback shared by the model listener interfaces.
 */
package com.braroto.diputacion.model;

import com.android.volley.VolleyError;

public interface NetworkClientListener {

	void processError(VolleyError error);

}
