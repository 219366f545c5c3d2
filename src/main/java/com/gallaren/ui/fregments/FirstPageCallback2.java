/*
 * Handles the answer to the collection list's first-page request. A failed answer, or one arriving
 * after the fragment has lost its activity, changes nothing. Otherwise the list is replaced, page
 * is reset to 1, and the prompt shows only when the result is empty. ReloadCallback builds on this
 * class, and PageCallback reuses parse.
 */
package com.gallaren.ui.fregments;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuCollectionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of one's collection: replaces the list; the prompt shows when it is empty.
 */
class FirstPageCallback2 extends RequestCallback {

    /**
     * Package-visible so ReloadCallback can end the pull on the same fragment.
     */
    final WoniuCollectFregment fragment;

    FirstPageCallback2(WoniuCollectFregment fragment) {
        this.fragment = fragment;
    }

    /** the collected items of the answer's Data */
    static List<WoniuCollectionData> parse(RequestResult result) {
        // Any Data that is not a List, including null, gives an empty list, so callers never
        // receive null.
        Object data = result.getResponse().getData();
        List<WoniuCollectionData> list = data instanceof List
                ? JSON.parseArray(JSON.toJSONString(data), WoniuCollectionData.class) : null;
        return list != null ? list : new ArrayList<WoniuCollectionData>();
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        if (!result.isSuccess() || fragment.getActivity() == null) {
            return;
        }
        List<WoniuCollectionData> list = parse(result);
        fragment.page = 1;
        fragment.adapter.replaceItems(list);
        fragment.adapter.notifyDataSetChanged();
        fragment.promptLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
