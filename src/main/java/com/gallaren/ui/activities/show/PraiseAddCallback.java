/*
 * Applies the server's answer to a praise request for the one training work the callback holds. On
 * success the work's flag and count change in place and the fragment's adapter redraws.
 */
package com.gallaren.ui.activities.show;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.ShowRecList;

/**
 * The praise of a training work was sent: when the server took it, the work is marked praised and
 * counted one more.
 */
class PraiseAddCallback implements HttpResponseCallback {

    private final TrainingWorksFragment fragment;
    private final ShowRecList work;

    PraiseAddCallback(TrainingWorksFragment fragment, ShowRecList work) {
        this.fragment = fragment;
        this.work = work;
    }

    @Override
    public void requestSuccess(String jsonData) {
        AddAndDeleteInfo info = AddAndDeleteInfo.getAddAndDeleteInfo(jsonData);
        // A null answer object is dropped silently; a refused one shows the server's message as a
        // toast if the fragment is still attached.
        if (info == null || !info.isStatus()) {
            if (info != null && fragment.getActivity() != null) {
                ToastUtil.showShort(fragment.getActivity(), "" + info.getMsg());
            }
            return;
        }
        work.setIsPraise(true);
        // The count rises locally by one, so 4 becomes 5 without fetching the work again.
        work.setPraiseCount(work.getPraiseCount() + 1);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void requestError(VolleyError error) {
    }
}
