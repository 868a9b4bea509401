/*
 * Base fragment that acts as its own ResponseListener with empty callbacks. It also carries paging
 * state: a 1-based page, a page size and the id bounds.
 */
package com.evdevel.petsay.ui;

import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.model.RespBaseModel;

/**
 * Base of the paged list pages. It is a ResponseListener with empty callbacks.
 */
public class BaseFragment extends Fragment implements ResponseListener {

    protected int mPage = 1;// 当前页
    protected int mPSize = 20;// 每页条数
    protected long mMinId, mMaxId;// 分页边界id，未赋值时为0

    @Override
    public void success(ApiMethod api, RespBaseModel resp) {
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
    }
}
