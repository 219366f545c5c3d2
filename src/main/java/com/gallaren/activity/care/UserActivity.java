/*
 * Shows a user's profile page. It reads a user id from the launching intent, fetches that user
 * over the network, and fills in the avatar, name, intro, follow counts and level. Follow and
 * unfollow taps go through CareAttentionHelper, which calls back onCareAdded or onCareCancelled.
 * Those callbacks update the button and post an EventBusBean that subscribers, this activity
 * included, receive in onEvent. isCared carries the button state between the loaded profile, the
 * tap handler and the callbacks. isSelf hides the follow controls and makes onEvent adjust the
 * following count instead of the follower count.
 */
package com.gallaren.activity.care;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.care.attention.CareAttentionHelper;
import com.gallaren.activity.fragment.CourseListFragment;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ActivityLauncher;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.BbsUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LoginPrompt;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.User;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class UserActivity extends BaseActivity implements View.OnClickListener, CareAttentionHelper.CareCallback {
    /**
     * Follow state of the viewed user, set by showUserInfo and the care callbacks; onClick reads
     * it to pick the request type, and CareAttentionHelper uses the same value to decide which
     * callback to fire.
     */
    private boolean isCared = false;
    /**
     * True only when the viewed id equals the logged-in id stored in SharedPrefs; once set it is
     * never cleared.
     */
    private boolean isSelf = false;
    private String userId;
    private CircleImageView avatarView;
    private ImageView messageIcon;
    private ImageView careIcon;
    private TextView  careText;
    private TextView nameText;
    private TextView levelText;
    private TextView introText;
    private TextView careCountText;
    private TextView fansCountText;
    private LinearLayout careLayout;
    private View dividerLine;
    /**
     * Created in initData only when the intent carries a non-empty user id.
     */
    private CareAttentionHelper presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_care_personnel;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views are bound first because setClickListeners uses the careLayout field, and
        // initData() then hides careLayout and dividerLine for the user's own profile.
        bindViews();
        setClickListeners();
        initData();
    }
    private void bindViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_user_portrait_care_presonnel);
        levelText  = (TextView) findViewById(R.id.tv_user_level);
        messageIcon = (ImageView) findViewById(R.id.iv_message_icon_care_presonnel);
        careIcon = (ImageView) findViewById(R.id.iv_care_icon_care_presonnel);
        careText = (TextView) findViewById(R.id.tv_care_text);
        nameText = (TextView) findViewById(R.id.tv_user_name_care_presonnel);
        introText = (TextView) findViewById(R.id.tv_person_intorduce_care_presonnel);
        careCountText = (TextView) findViewById(R.id.tv_care_num_care_presonnel);
        fansCountText = (TextView) findViewById(R.id.tv_fans_num_care_presonnel);
        dividerLine = (View) findViewById(R.id.v_care_and_level_splid_line);
        careLayout = (LinearLayout) findViewById(R.id.ll_care_care_presonnel);
    }
    private void setClickListeners() {
        findViewById(R.id.iv_back_care_presonnel).setOnClickListener(this);
        findViewById(R.id.ll_message_care_presonnel).setOnClickListener(this);
        careLayout.setOnClickListener(this);
        findViewById(R.id.ll_care_num_care_presonnel).setOnClickListener(this);
        findViewById(R.id.ll_fans_num_care_presonnel).setOnClickListener(this);
        findViewById(R.id.ll_order_lesson_care_processing).setOnClickListener(this);
        findViewById(R.id.ll_bought_lessons_not_started).setOnClickListener(this);
        findViewById(R.id.ll_bought_lessons_finished).setOnClickListener(this);
        findViewById(R.id.ll_published_topic_care_presonnel).setOnClickListener(this);
        findViewById(R.id.ll_liked_topic_care_presonnel).setOnClickListener(this);
    }


    private void initData() {
        // Registration happens before the user id is checked, so the unregister in onDestroy has a
        // matching registration even when the id is empty.
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("user_id_go_care");
        if (!TextUtils.isEmpty(userId)) {
            // When no id is stored, the null default never equals a non-empty userId, so the
            // profile is treated as someone else's and the follow controls stay visible.
            if (userId.equals(SharedPrefs.getString(Keys.PrefKeys.userId, null))) {
                isSelf = true;
                careLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
            presenter = new CareAttentionHelper(this);
            // The callback is attached before the profile loads, so any later tap on the follow
            // button already has a receiver for its result.
            presenter.setCallback(this);
            loadUserInfo(userId);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back_care_presonnel:
                finish();
                break;
            case R.id.ll_care_care_presonnel://关注人
                // The request type follows isCared. For example, a profile loaded with status "2"
                // sets isCared true, so a tap sends "2" and the success result comes back through
                // onCareCancelled.
                if (isCared) {
                    // 2代表取消关注
                    presenter.changeAttention("2", userId, isCared);
                } else {
                    // 1代表关注
                    presenter.changeAttention("1", userId, isCared);
                }
                break;
            case R.id.ll_care_num_care_presonnel:
                // The following list opens only when the stored hasLogined flag is true; otherwise
                // a login dialog is shown. It passes the viewed userId so the list belongs to this
                // profile.
                if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
                    intent = new Intent(this, FansAndCareListActivity.class);
                    intent.putExtra("FansAndCareActivityTitle", getResources().getString(R.string.care_and_fans_care));
                    intent.putExtra("FansAndCareActivity_usID", userId);
                    startActivity(intent);
                } else {
                    new LoginPrompt(this).showLoginDialog();
                }
                break;
            case R.id.ll_fans_num_care_presonnel:
                // Same screen as the following list, differing only in the title string passed in
                // the intent.
                if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
                    intent = new Intent(this, FansAndCareListActivity.class);
                    intent.putExtra("FansAndCareActivityTitle", getResources().getString(R.string.care_and_fans_fans));
                    intent.putExtra("FansAndCareActivity_usID", userId);
                    startActivity(intent);
                } else {
                    new LoginPrompt(this).showLoginDialog();
                }
                break;
            case R.id.ll_order_lesson_care_processing:
                // The three enrolled-course entries open the same list for this user and differ
                // only in the CourseListFragment filter constant.
                ActivityLauncher.openEnrolledCourseList(UserActivity.this, userId,
                        CourseListFragment.FILTER_ONGOING);
                break;
            case R.id.ll_bought_lessons_not_started:
                ActivityLauncher.openEnrolledCourseList(UserActivity.this, userId,
                        CourseListFragment.FILTER_NOT_START);
                break;
            case R.id.ll_bought_lessons_finished:
                ActivityLauncher.openEnrolledCourseList(UserActivity.this, userId,
                        CourseListFragment.FILTER_FINISHED);
                break;
            case R.id.ll_published_topic_care_presonnel:
                // Topic lists for the viewed user, not the logged-in one.
                BbsUrls.openUserReleaseNotes(UserActivity.this, userId);
                break;
            case R.id.ll_liked_topic_care_presonnel:
                BbsUrls.openUserLikes(UserActivity.this, userId);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET to the v2 "user" endpoint with the id as a path segment; id "42" gives
     * v2Url("user") + "/42". A wait dialog shows while it runs. On success the body is parsed into
     * BaseData and its user is rendered. Error and no-connection results are ignored, which leaves
     * the layout's default views in place.
     */
    private void loadUserInfo(final String userId) {
        RequestManager.getInstance().getRequest(new ApiRequest(){
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("user") + "/" + userId;
            }

            @Override
            public JSONObject getParams() {
                return super.getParams();
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        BaseData data = JsonUtils.fromJson(result, BaseData.class);
                        User user = data.user;
                        showUserInfo(user);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                    }
                };
            }
        }, this);
    }

    private void showUserInfo(User user) {
        // The avatar is loaded only for a non-empty URL, resized to 320x320 and center-cropped so
        // the circular view receives a square image.
        if (!TextUtils.isEmpty(user.getImage())) {
            Picasso.with(this).load(user.getImage()).resize(320, 320).centerCrop().into(avatarView);
        }
        // Name and intro are replaced only when non-empty; otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(user.profile.getName())) {
            nameText.setText(user.profile.getName());
        }
        if(!TextUtils.isEmpty(user.profile.about)) {
            introText.setText(user.profile.about);
        }
        // Status "0" or "1" shows the follow icon and label and clears isCared. "2" or "3" shows
        // the followed icon and sets isCared. Any other value leaves the button and isCared as
        // they were, which is false on first load.
        switch (user.attention.status){
            case "0" :
            case "1" :
                careIcon.setImageResource(R.mipmap.user_add_care);
                careText.setText("关注");
                isCared = false;
                break;
            case "2" :
            case "3" :
                careIcon.setImageResource(R.mipmap.user_add_cared);
                careText.setText("已关注");
                isCared = true;
                break;
        }
        // Counts are shown exactly as the response strings; onEvent later parses these texts back
        // into integers to add or subtract one.
        careCountText.setText(user.attention.attentionscount);
        fansCountText.setText(user.attention.fanscount);
        levelText.setText(user.attention.level);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     *用于监听关注和取消关注情况，以便在背景更新时刷新该页面
     */
    @Subscribe
    public void onEvent(EventBusBean event){
        // Events without a tag carry no follow change and are skipped.
        if (event == null || event.tag == null)return;
        // On the user's own profile, every follow or unfollow success changes the following count
        // by one, whoever the target was; "12" becomes "13" on add_care_success. On another user's
        // profile, only events whose careOperationUserId matches the viewed id move the follower
        // count and the button. This activity is registered itself, so its own post from
        // onCareAdded also arrives here and turns follower text "7" into "8".
        if (isSelf) {//如果看的是自己，更新关注数量
            int num = Integer.valueOf(careCountText.getText().toString());
            if (event.tag.equals("cancel_care_success")) {
                careCountText.setText(num - 1 + "");
            }
            if (event.tag.equals("add_care_success")) {
                careCountText.setText(num + 1 + "");
            }
        }else {
            int num = Integer.valueOf(fansCountText.getText().toString());
            if (event.tag.equals("cancel_care_success") && event.careOperationUserId.equals(userId)) {
                fansCountText.setText(num - 1 + "");
                careIcon.setImageResource(R.mipmap.user_add_care);
                careText.setText("关注");
            }
            if (event.tag.equals("add_care_success") && event.careOperationUserId.equals(userId)) {
                fansCountText.setText(num + 1 + "");
                careIcon.setImageResource(R.mipmap.user_add_cared);
                careText.setText("已关注");
            }
        }
    }

    @Override
    public void onCareAdded(String status) {
            careIcon.setImageResource(R.mipmap.user_add_cared);
            careText.setText("已关注");
            isCared = true;
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.tag = "add_care_success";
            eventBusBean.careOperationUserId = userId;
            eventBusBean.careStatus = status;
            EventBus.getDefault().post(eventBusBean);
    }

    @Override
    public void onCareCancelled(String status) {
            careIcon.setImageResource(R.mipmap.user_add_care);
            careText.setText("关注");
            isCared = false;
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.tag = "cancel_care_success";
            eventBusBean.careOperationUserId = userId;
            eventBusBean.careStatus = status;
            EventBus.getDefault().post(eventBusBean);
    }
}
