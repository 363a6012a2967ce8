/*
 * Sends the payment itself. The input object is serialised with Gson into a JSONObject, tagged
 * with a fixed id and an optional comision, and posted to pay/. The reply is mapped to
 * PagoOutputVO and a PAY_RECEIPT event with OK or KO is recorded. The optional listener then gets
 * either the result or the Volley error.
 */
package com.braroto.diputacion.model;

import android.content.Context;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.model.vo.PagoInputVO;
import com.braroto.diputacion.model.vo.PagoOutputVO;
import com.braroto.diputacion.utils.AbnLog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PagoModel extends AbstractModel {

    /**
     * Written into the input object's id before each request. It is separate from the organismo
     * field that AbstractModel adds.
     */
    public static final String ORGANISMO_ID="SRVMOVILES";

    //Nombre del evento en Flurry
    private final String eventName = "PAY_RECEIPT";

    private PagoInputVO inputVO;
    /**
     * A null value means the comision key is left out of the payload.
     */
    private String comision;
    private PagoModelListener listener;



    //region LOGICA

    public PagoModel(Context ctx, PagoModelListener listener, PagoInputVO inputVO,String comision) {
        super(ctx);
        this.inputVO = inputVO;
        this.listener = listener;
        this.comision = comision;
    }

    @Override
    protected JSONObject generatePayload() {
        JSONObject payload = null;
        Gson gson;

        try {

            //Asigna el id del organismo
            inputVO.setId(ORGANISMO_ID);

            gson = new Gson();
            String jsonString = gson.toJson(inputVO);


            // Parsing Gson's text into a JSONObject lets extra keys be added here and in the base
            // class. If parsing fails, payload stays null.
            payload = new JSONObject(jsonString);

            payload = addNotNull(payload, "comision", comision);

        } catch (JSONException e) {
            AbnLog.warning(logTag(), "JSONException ", e);
        }

        return payload;
    }

    protected JSONObject addNotNull(JSONObject payload, String key, String value) throws JSONException {

        // Null values are skipped rather than written as JSON null. For example, a null comision
        // adds no key at all, while "1.50" adds "comision":"1.50".
        if (value != null) {
            payload.put(key, value);
        }

        return payload;
    }


    @Override
    protected void processResponse(Object responseEntity) {

        PagoOutputVO result = (PagoOutputVO) responseEntity;

        // Counted as OK only when the reply's isOk flag says so.
        Map<String, String> params = getResultFlurryParams(result.isOk());
        FlurryManager.registrarEvento(eventName, params);

        if (listener != null) {
            listener.processResponse(result);
        }
    }

    @Override
    protected void processVolleyError(VolleyError error) {

        Map<String, String> params = getResultFlurryParams(false);
        // Any transport error is recorded as KO before the listener hears of it.
        FlurryManager.registrarEvento(eventName, params);

        if (listener != null) {
            listener.processError(error);
        }
    }

    //endregion

    //region GETTERS & SETTERS

    @Override
    protected Class getResponseClass() {
        return PagoOutputVO.class;
    }

    @Override
    protected String logTag() {
        return "PagoModel";
    }

    @Override
    protected String getMethodUrl() {
        return getBaseUrl() + "pay/";

    }
    //endregion

    //region INTERFACE
    public interface PagoModelListener extends NetworkClientListener {
        void processResponse(PagoOutputVO outputVO);

    }

    //endregion
}
