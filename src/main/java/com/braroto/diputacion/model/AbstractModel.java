/*
 * Template for one JSON POST call. execute asks the subclass for a payload and a URL, adds the
 * fixed organismo and plataforma fields, logs a masked copy, and hands a JsonObjectRequest to the
 * NetworkSingleton queue. On success the reply is turned back into text and mapped by Gson to
 * getResponseClass before processResponse runs. On failure the error is logged and passed to
 * processVolleyError. Subclasses supply all six abstract hooks.
 */
package com.braroto.diputacion.model;

import android.content.Context;

import com.braroto.diputacion.App;
import com.braroto.diputacion.network.NetworkSingleton;
import com.braroto.diputacion.utils.AbnLog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractModel {

	/**
	 * Initial timeout per request, in milliseconds (50 seconds), given to the retry policy.
	 */
	private final int timeout = 50000;
	/**
	 * Used to reach the network singleton when the request is queued.
	 */
	protected Context ctx;


	protected abstract String logTag();
	protected abstract Class getResponseClass();
	protected abstract void processResponse(Object responseEntity);
	protected abstract void processVolleyError(VolleyError error);
    protected abstract String getMethodUrl();
	protected abstract JSONObject generatePayload();


	public AbstractModel(Context ctx) {
		this.ctx = ctx;
	}

	public void execute() {
		AbnLog.debug(logTag(), "execute");
		JsonObjectRequest jsObjRequest = generateJsonObjectRequest();
		AbnLog.debug(logTag(), "Request " + jsObjRequest);
		// The request is only queued here; results arrive later through the listeners built in
		// generateJsonObjectRequest.
		NetworkSingleton.getInstance(ctx).addToRequestQueue(jsObjRequest);
	}

	//URL base segun el entorno
	public String getBaseUrl(){

        // The release flag chooses between two hosts, and subclasses append their method path to
        // the returned string.
        return App.getApplication().isRelease()?
                "https://api.payments.example/api/v1/organismos/":
                "https://dev.payments.example/bmov001/devel/api/organismos/v1/organismos/";

	}

	protected JsonObjectRequest generateJsonObjectRequest() {

		JSONObject payload;
		payload = generatePayload();

		// A null payload, which subclasses return after a JSONException, skips the common fields
		// and is passed on as it is; the log line then shows "null".
		if(payload != null){
			try {
				payload.put("organismo", "AYTO_EXAMPLE");
				payload.put("plataforma","ANDROID");
			} catch (JSONException e) {
				AbnLog.warning(logTag(), "JSONException ", e);
			}
		}
		//Se registra en el log el payload, sin los datos de la tarjeta
		AbnLog.debug("REQUEST",String.valueOf(payload).replaceAll("(\"(tarjeta|cvv)\":\")[^\"]*", "$1***"));

		String methodUrl = getMethodUrl();

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, methodUrl, payload,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						parseResponse(jsonObject);
					}

					public void parseResponse(JSONObject jsonObject) {
						// The reply is rendered back to text so that Gson, not org.json, builds
						// the typed result.
						String jsonString = jsonObject.toString();
						AbnLog.debug(logTag(), "Response: " + jsonString);
						Gson gson = new Gson();
						// With a raw Class the result is a plain Object, which each subclass casts
						// to its own response type.
						Object responseEntity = gson.fromJson(jsonString, getResponseClass());
						processResponse(responseEntity);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbnLog.warning(logTag(), "Error " + error.getMessage());
				AbnLog.warning(logTag(), "NetworkResponse " + error.networkResponse);
				processVolleyError(error);
			}
		});

		//Configura el Timeout
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		return jsonObjectRequest;
	}

	/**
	 * Devuelve si el resultado de una llamada en base a su valor.
	 */
	protected Map<String, String> getResultFlurryParams(boolean result) {
		// true gives {result=OK} and false gives {result=KO}; a new map is built on every call.
		Map<String, String> params = new HashMap<String, String>();

		if (result){
			params.put("result", "OK");
		}else {
			params.put("result", "KO");
		}

		return params;
	}

}
