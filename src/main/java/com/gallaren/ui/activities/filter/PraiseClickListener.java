package com.gallaren.ui.activities.filter;

import android.view.View;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.ui.dialog.LoginDialogHelper;

/**
 * The praise box of a found show: praises the show for the logged-in user, or takes the praise back
 * when given; the box shows the new count and mark once the server took it. A user who is not
 * logged in is asked to log in and the box keeps its state.
 */
class PraiseClickListener implements View.OnClickListener {

    private final Filter30sSearchActivity.Filter30sSongAdapter adapter;
    private final int position;
    private final Filter30sSearchActivity.Filter30sSongAdapter.SongItemHolder holder;

    PraiseClickListener(Filter30sSearchActivity.Filter30sSongAdapter adapter, int position,
                        Filter30sSearchActivity.Filter30sSongAdapter.SongItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final FilterRecommendData show = adapter.getRecommend(position);
        holder.praiseBox.setChecked(show.isPraise());
        if (!UserSession.isLoggedIn()) {
            LoginDialogHelper.show(adapter.context);
            return;
        }
        String url = "http://203.0.113.10:9888/MobileService.svc/MF_AddShowPraise/" + UserSession.getUserKey() + "/"
                + show.getMusicFilter_ShowID();
        RequestManager.request(url, adapter.context, new HttpResponseCallback() {
            @Override
            public void requestSuccess(String jsonData) {
                AddAndDeleteInfo info = AddAndDeleteInfo.getAddAndDeleteInfo(jsonData);
                if (info == null || !info.isStatus()) {
                    return;
                }
                show.setIsPraise(!show.isPraise());
                show.setPraiseCount(Math.max(0, show.getPraiseCount() + (show.isPraise() ? 1 : -1)));
                adapter.notifyDataSetChanged();
                ToastUtil.showShort(adapter.context, "" + info.getMsg());
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtil.showShort(adapter.context, "网络连接失败，请检查网络！");
            }
        });
    }
}
