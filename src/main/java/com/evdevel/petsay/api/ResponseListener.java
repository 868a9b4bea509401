/*
 * Receives a request's outcome: success gets the parsed model, fail the VolleyError, both with the
 * ApiMethod.
 */
package com.evdevel.petsay.api;

import com.android.volley.VolleyError;
import com.evdevel.petsay.model.RespBaseModel;

/**
 * 用于定义网络回应回调
 */
public interface ResponseListener {

    public void success(ApiMethod api, RespBaseModel resp);

    public void fail(ApiMethod api, VolleyError error);
}
