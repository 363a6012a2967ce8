/*
 * Requests the fee for a payment. The payload carries the card as tarjeta and the amount as
 * importe, and is posted to commision/ under the base URL. Either outcome records a PAY_COMMISSION
 * event through FlurryManager and then reaches the optional listener. The event is OK or KO from
 * the reply's isOk, or always KO on a transport error.
 */
package com.braroto.diputacion.model;

import android.content.Context;

import com.braroto.diputacion.FlurryManager;
import com.braroto.diputacion.model.vo.CommisionInputVO;
import com.braroto.diputacion.model.vo.CommisionOutputVO;
import com.braroto.diputacion.utils.AbnLog;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logica para obtener el Commision.
 */

public class CommisionModel extends AbstractModel {


    //Nombre del evento en Flurry
    private final String eventName = "PAY_COMMISSION";

    /**
     * Read only when the request is built, so changes made before execute are sent.
     */
    private CommisionInputVO inputVO;
    private CommisionModelListener listener;


    //region LOGICA

    public CommisionModel(Context ctx, CommisionModelListener listener, CommisionInputVO inputVO) {
        super(ctx);
        this.inputVO = inputVO;
        this.listener = listener;
    }

    @Override
    protected JSONObject generatePayload() {
        JSONObject payload = null;

        try {
            // If put throws, the assignment never completes and the request goes out with a null
            // payload.
            payload = new JSONObject().put("tarjeta", inputVO.getCard()).put("importe",inputVO.getAmmount());
        } catch (JSONException e) {
            AbnLog.warning(logTag(), "JSONException ", e);
        }

        return payload;
    }


    @Override
    protected void processResponse(Object responseEntity) {

        CommisionOutputVO result = (CommisionOutputVO) responseEntity;

        // The event follows the server's own flag, so a reply that arrives but reports failure is
        // still counted as KO.
        Map<String, String> params = getResultFlurryParams(result.isOk());
        FlurryManager.registrarEvento(eventName, params);

        // A null listener is allowed, and the event is still recorded.
        if (listener != null) {
            listener.processResponse(result);
        }
    }

    @Override
    protected void processVolleyError(VolleyError error) {

        // Transport failures always count as KO.
        Map<String, String> params = getResultFlurryParams(false);
        FlurryManager.registrarEvento(eventName, params);

        if (listener != null) {
            listener.processError(error);
        }
    }

//endregion


    //region GETTERS & SETTERS

    @Override
    protected Class getResponseClass() {
        return CommisionOutputVO.class;
    }

    @Override
    protected String logTag() {
        return "ComisionModel";
    }

    @Override
    protected String getMethodUrl() {
        return getBaseUrl() + "commision/";

    }
//endregion

    //region INTERFACE
    public interface CommisionModelListener extends NetworkClientListener {
        /**
         * Errors arrive through processError, inherited from NetworkClientListener.
         */
        void processResponse(CommisionOutputVO outputVO);

    }

//endregion
}
