/*
 * Shows the user's level as a ListView whose header holds the top level, study days, studied
 * lessons and spending, with one row per level drawn by LevelAdapter. initData inflates and
 * attaches the header, gives the adapter the shared levelList, and then calls loadLevel with the
 * stored user id. On a successful GET, loadLevel appends the returned levels to that list, passes
 * the progress values to the adapter, refreshes it and fills the header texts. Failed requests are
 * ignored and leave the list empty.
 */
package com.gallaren.activity.personnel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.LevelAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LevelActivity extends TitleBarActivity {

    private ListView levelListView;
    private List<LevelBean> levelList;
    private LevelAdapter levelAdapter;
    private View headerView;
    private TextView topLevelText;
    private TextView studyDaysText;
    private TextView studyCoursesText;
    private TextView buyCountText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_level;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle2("我的等级");
        setLeftIcon(R.mipmap.back);
        levelListView = (ListView) findViewById(R.id.lv_level);
        // The header is inflated without a parent and added before setAdapter, because older
        // Android versions reject addHeaderView once an adapter has been set.
        headerView = LayoutInflater.from(this)
                .inflate(R.layout.item_level_header, null);
        topLevelText = (TextView) headerView.findViewById(R.id.tv_top_level);
        studyDaysText = (TextView) headerView.findViewById(R.id.tv_study_days_level_header);
        studyCoursesText = (TextView) headerView.findViewById(R.id.tv_study_course_level_header);
        buyCountText = (TextView) headerView.findViewById(R.id.tv_buy_count_level_header);
        levelListView.addHeaderView(headerView);
        // The adapter keeps this same list object, so adding to levelList and then calling
        // notifyDataSetChanged is how new rows appear.
        levelList = new ArrayList<>();
        levelAdapter = new LevelAdapter(this, levelList);
        levelListView.setAdapter(levelAdapter);
        loadLevel(SharedPrefs.getString(Keys.PrefKeys.userId, null));
    }

    /**
     * The URL is v2Url("user") followed by "/" + userId + "/level", for example "/42/level" for id
     * "42"; only initData calls this method here, and a wait dialog is shown while it runs.
     */
    public void loadLevel(String userId) {
        RequestManager.getInstance().getRequest(
                new ApiRequest() {
                    @Override
                    public String getUrl() {
                        return ApiUrls.v2Url("user") + "/" + userId + "/level";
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
                            public void requestSuccess(String data) {
                                BaseData baseData = JsonUtils.fromJson(data, BaseData.class);
                                // addAll appends to the existing entries rather than replacing
                                // them.
                                levelList.addAll(baseData.levelList);
                                // The progress values reach the adapter before
                                // notifyDataSetChanged, so the redraw uses both the new rows and
                                // the new progress together.
                                levelAdapter.setStudyProgress(baseData.level, baseData.studyDays, baseData.studyLessons, baseData.spending);
                                levelAdapter.notifyDataSetChanged();
                                // The header shows the level with a "Lv." prefix, so level 3 reads
                                // "Lv.3", and the other counts are turned into text by
                                // concatenation with "".
                                topLevelText.setText("Lv." + baseData.level);
                                studyDaysText.setText(baseData.studyDays + "");
                                studyCoursesText.setText(baseData.studyLessons + "");
                                buyCountText.setText(baseData.spending + "");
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

}
