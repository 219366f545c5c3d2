package com.gallaren.ui.activities.show;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.ShowRecList;

/**
 * The praise of a training work was taken back: when the server took it, the work is marked not
 * praised and counted one less.
 */
class PraiseDeleteCallback implements HttpResponseCallback {

    private final TrainingWorksFragment fragment;
    private final ShowRecList work;

    PraiseDeleteCallback(TrainingWorksFragment fragment, ShowRecList work) {
        this.fragment = fragment;
        this.work = work;
    }

    @Override
    public void requestSuccess(String jsonData) {
        AddAndDeleteInfo info = AddAndDeleteInfo.getAddAndDeleteInfo(jsonData);
        if (info == null || !info.isStatus()) {
            if (info != null && fragment.getActivity() != null) {
                ToastUtil.showShort(fragment.getActivity(), "" + info.getMsg());
            }
            return;
        }
        work.setIsPraise(false);
        work.setPraiseCount(Math.max(0, work.getPraiseCount() - 1));
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void requestError(VolleyError error) {
    }
}
