/*
 * Sends a scanned barcode to parse/ under the base URL and maps the reply to ParserResultVO. The
 * result is logged, a BARCODE_PARSE event with OK or KO is recorded, and the optional listener
 * receives either the parsed result or the Volley error.
 */
package com.braroto.diputacion.model;

import android.content.Context;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.model.vo.ParserResultVO;
import com.braroto.diputacion.utils.AbnLog;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserModel extends AbstractModel {


    //Nombre del evento en Flurry
    private final String eventName = "BARCODE_PARSE";

    /**
     * Sent unchanged as the only model-specific field. With org.json, a null value makes put leave
     * the key out.
     */
    private String barcode;
    private ParserModelListener listener;


    //region LOGICA

    public ParserModel(Context ctx, ParserModelListener listener, String barcode) {
        super(ctx);
        this.barcode = barcode;
        this.listener = listener;
    }

    @Override
    protected JSONObject generatePayload() {
        JSONObject payload = null;

        try {
            payload = new JSONObject().put("barcode", barcode);
        } catch (JSONException e) {
            AbnLog.warning(logTag(), "JSONException ", e);
        }

        return payload;
    }


    @Override
    protected void processResponse(Object responseEntity) {

        ParserResultVO result = (ParserResultVO) responseEntity;
        // The logged text comes from ParserResultVO's toString.
        AbnLog.info(logTag(),"OBJETO CONVERTIDO : "+result.toString());
        // OK or KO follows the reply's own isOk flag.
        Map<String, String> params = getResultFlurryParams(result.isOk());
        FlurryManager.registrarEvento(eventName, params);

        if (listener != null) {
            listener.processResponse(result);
        }
    }

    @Override
    protected void processVolleyError(VolleyError error) {

        Map<String, String> params = getResultFlurryParams(false);
        FlurryManager.registrarEvento(eventName, params);

        // Without a listener the failure is only logged and counted.
        if (listener != null) {
            listener.processError(error);
        }
    }


    //region GETTERS & SETTERS

    @Override
    protected Class getResponseClass() {
        return ParserResultVO.class;
    }

    @Override
    protected String logTag() {
        return "ParserModel";
    }

    @Override
    protected String getMethodUrl() {
        return getBaseUrl() + "parse/";

    }
    //endregion

    //region INTERFACE
    public interface ParserModelListener extends NetworkClientListener {
        void processResponse(ParserResultVO resultVO);

    }

    //endregion
}
