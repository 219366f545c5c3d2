/*
 * Handles a page's praise request on the main thread. Messages other than EVENT_WORK_PRAISE
 * carrying a show item are dropped, as are any that arrive after the fragment has left its
 * activity. A logged-out user gets the login dialog instead of a request. Otherwise the praise
 * call is sent, tagged with the fragment, and the item changes only once the server answers with a
 * true status.
 */
package com.gallaren.ui.fregments;

import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.ui.dialog.LoginDialogHelper;

/**
 * What the user tab's pages ask of it: EVENT_WORK_PRAISE praises the show of the list the message
 * carries, for the logged-in user; the show's praise mark and count follow the answer.
 */
public class UserPageHandler extends Handler {

    private final TabUserFragment fragment;

    public UserPageHandler(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != TabUserFragment.EVENT_WORK_PRAISE || !(msg.obj instanceof FilterRecommendData)
                || fragment.getActivity() == null) {
            return;
        }
        if (!UserSession.isLoggedIn()) {
            LoginDialogHelper.show(fragment.getActivity());
            return;
        }
        final FilterRecommendData item = (FilterRecommendData) msg.obj;
        String url = "http://203.0.113.10:9888/MobileService.svc/MF_AddShowPraise/" + UserSession.getUserKey() + "/"
                + item.getMusicFilter_ShowID();
        RequestManager.request(url, fragment, new HttpResponseCallback() {
            @Override
            public void requestSuccess(String jsonData) {
                AddAndDeleteInfo info = AddAndDeleteInfo.getAddAndDeleteInfo(jsonData);
                if (info == null || !info.isStatus()) {
                    return;
                }
                // The mark is flipped first and the count then follows the new mark. For example,
                // not praised with 5 becomes praised with 6, and praised with 6 becomes not
                // praised with 5.
                item.setIsPraise(!item.isPraise());
                item.setPraiseCount(item.getPraiseCount() + (item.isPraise() ? 1 : -1));
                if (fragment.getActivity() != null) {
                    ToastUtil.showShort(fragment.getActivity(), "" + info.getMsg());
                }
            }

            // A failed request leaves the item and its mark unchanged and shows no message.
            @Override
            public void requestError(VolleyError error) {
            }
        });
    }
}
