/*
 * Fills OtherUserActivity's header from a SHOW_USER message, which UserInfoCallback posts with the
 * user record. It also toggles a show's praise on TabUserFragment.EVENT_WORK_PRAISE. The user
 * record is stored in activity.userData and then written into the header views and the tab strip
 * counts. A praise request carries the session's user key and the show id; on a true status it
 * flips the show's praise flag and count in place. Messages that arrive while the activity is
 * finishing change nothing.
 */
package com.gallaren.ui.activities.woniu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.WoniuUserData;
import com.gallaren.ui.dialog.LoginDialogHelper;
import com.gallaren.ui.fregments.TabUserFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a user record (SHOW_USER, the WoniuUserData in obj) in the page's header: name, role,
 * sex, portrait, the follow button, the blacklist mark and the counts of the strip. The page's
 * list of 30-second shows sends TabUserFragment.EVENT_WORK_PRAISE (the show in obj): the show is
 * praised (or the praise taken back) for the logged-in user.
 */
class UserInfoHandler extends Handler {

    /**
     * Message code that UserInfoCallback sends, with the WoniuUserData as obj.
     */
    static final int SHOW_USER = 100;

    private final OtherUserActivity activity;

    UserInfoHandler(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The praise branch is taken only when obj is a FilterRecommendData; any other message
        // goes on to the SHOW_USER test.
        if (msg.what == TabUserFragment.EVENT_WORK_PRAISE && msg.obj instanceof FilterRecommendData
                && !activity.isFinishing()) {
            praise((FilterRecommendData) msg.obj);
            return;
        }
        // Any other code, or an activity that is finishing, ends here, so the views of a closing
        // screen are not written.
        if (msg.what != SHOW_USER || activity.isFinishing()) {
            return;
        }
        WoniuUserData user = (WoniuUserData) msg.obj;
        // The record is kept on the activity, where other parts of the page can read the user
        // being shown.
        activity.userData = user;
        activity.nicknameView.setText(user.getNickName());
        activity.titleText.setText(user.getNickName());
        activity.roleView.setText(user.getBandRole());
        // The grade icon and grade text are hidden for every user shown here.
        activity.gradeIcon.setVisibility(View.GONE);
        activity.gradeView.setVisibility(View.GONE);
        // A gender of exactly "男" picks the man icon; any other value, null included, picks the
        // woman icon.
        activity.sexIcon.setImageResource("男".equals(user.getGender()) ? R.drawable.icon_man : R.drawable.icon_woman);
        // A null or empty photo URL leaves the portrait view as it was.
        if (!TextUtils.isEmpty(user.getPhotoUrl())) {
            ImageLoader.getInstance().displayImage(user.getPhotoUrl(), activity.userPic, NBApplication.headPicOptions);
        }
        // An IsFocus of 0 shows the add-follow image; any other value shows the already-followed
        // image.
        activity.addFocusButton.setImageResource(user.getIsFocus() == 0 ? R.drawable.btn_addfocus : R.drawable.btn_alreadyfocus);
        activity.blacklistButton.setVisibility(user.isBlack() ? View.VISIBLE : View.GONE);
        // Each count is joined to "" to pass it as text, so 12 becomes "12".
        activity.tabStrip.setFocusNum("" + user.getFocusCount());
        activity.tabStrip.setFansNum("" + user.getFansCount());
        activity.tabStrip.setCollectNum("" + user.getCollectionCount());
    }

    private void praise(final FilterRecommendData show) {
        // When no one is logged in, the login dialog opens and no request is sent.
        if (!UserSession.isLoggedIn()) {
            LoginDialogHelper.show(activity);
            return;
        }
        // The session's user key and the show id are appended as the last two path segments.
        String url = "http://203.0.113.10:9888/MobileService.svc/MF_AddShowPraise/" + UserSession.getUserKey() + "/"
                + show.getMusicFilter_ShowID();
        RequestManager.request(url, activity, new HttpResponseCallback() {
            @Override
            public void requestSuccess(String jsonData) {
                AddAndDeleteInfo info = AddAndDeleteInfo.getAddAndDeleteInfo(jsonData);
                // A null info or a false status leaves the show unchanged and shows no toast.
                if (info == null || !info.isStatus()) {
                    return;
                }
                // The flag is flipped first, and the count then moves by the new state. For
                // example, praised false becomes true and a count of 5 becomes 6; true becomes
                // false and 5 becomes 4. Swapping these two lines would reverse the sign.
                show.setIsPraise(!show.isPraise());
                show.setPraiseCount(show.getPraiseCount() + (show.isPraise() ? 1 : -1));
                ToastUtil.showShort(activity, "" + info.getMsg());
            }

            // A network error is ignored, and the show keeps its old praise state.
            @Override
            public void requestError(VolleyError error) {
            }
        });
    }
}
