/*
 * Base activity that is its own ResponseListener with empty callbacks. A subclass passes itself to
 * ApiServer, overrides success or fail, and reads api to tell its calls apart.
 */
package com.evdevel.petsay.ui;

import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.model.RespBaseModel;

/**
 * Base of the activities. It is a ResponseListener with empty callbacks, so a subclass can pass
 * itself to ApiServer and override only the callbacks it needs.
 */
public class BaseAct extends FragmentActivity implements ResponseListener {

    /**
     * Paging starts at page 1 with 20 rows per page.
     */
    protected int mPage = 1;// 当前页
    protected int mPSize = 20;// 每页条数

    @Override
    public void success(ApiMethod api, RespBaseModel resp) {
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
    }
}
