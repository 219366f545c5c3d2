/*
 * Shows the achievement tiers for one work passed in the launching intent and highlights the tier
 * the work has reached. initData reads the Works extra, sets up the list and a VotePopup, then
 * calls loadAchievements. That method fetches the tiers for the work's id from the 4.0 API. On
 * success the tiers are appended to the adapter's list, and updateHeader fills in the title, the
 * singer and the current tier text. Tapping help on any row opens the vote popup.
 */
package com.gallaren.activity.works;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.adapter.AchievementAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.VotePopup;
import com.gallaren.model.bean.Achievement;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.AchievementResponse;

import java.util.ArrayList;

public class AchievementActivity extends BaseActivity implements AchievementAdapter.OnHelpClickListener {

    ImageView backButton;

    TextView songTitle;

    TextView singerName;

    TextView currentAchieve;

    TextView currentVotes;

    PullToRefreshRecyclerView refreshLayout;

    RecyclerView recyclerView;

    AchievementAdapter adapter;

    VotePopup refreshHelper;

    /**
     * Read from the intent extra at the start of initData. The URL, the header and the popup all
     * depend on it being present.
     */
    Works works;

    /**
     * Backing list handed to the adapter; loadAchievements fills it once.
     */
    ArrayList<Achievement> achievements = new ArrayList<>();

    /**
     * Tier images ordered from best down to copper and indexed by each tier's position in the
     * server list.
     */
    int[] levelImages = new int[]{R.mipmap.vinyl_best, R.mipmap.vinyl_platinum, R.mipmap.vinyl_golden, R.mipmap.vinyl_silver, R.mipmap.vinyl_copper};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        works = getIntent().getParcelableExtra(Keys.IntentKeys.keyWorks);
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.refreshRecycleView);
        recyclerView = refreshLayout.getRefreshableView();

        backButton = (ImageView) findViewById(R.id.back_button);
        songTitle = (TextView) findViewById(R.id.song_title);
        singerName = (TextView) findViewById(R.id.singer_name);
        currentAchieve = (TextView) findViewById(R.id.current_achieve);
        currentVotes = (TextView) findViewById(R.id.current_votes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        // The popup is built once, anchored to the list view and tied to this work, and reused for
        // every help tap.
        refreshHelper = new VotePopup(this, refreshLayout, works);
        adapter = new AchievementAdapter(this, achievements);
        adapter.setOnHelpClickListener(this);
        recyclerView.setAdapter(adapter);
        loadAchievements();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateHeader() {
        // Defaults to the last (copper) image when no tier has rest 0.
        int currentLevelResId = levelImages[4];
        Achievement currentAchievement = null;
        for (int i = 0; i < achievements.size(); i++) {
            Achievement ach = achievements.get(i);
            // The first tier with nothing remaining counts as reached. The image at the same index
            // is taken, so the server order must match the order of levelImages.
            if (ach.getRest() == 0) {
                currentLevelResId = levelImages[i];
                currentAchievement = achievements.get(i);
                break;
            }
        }

        songTitle.setText(works.getTitle());
        singerName.setText(works.getUser().getProfile().getName());

        // If no tier has been reached, the two text fields keep their layout defaults.
        if (currentAchievement != null) {
            currentAchieve.setText("当前成就:" + currentAchievement.getTitle());
            // Rest is 0 here, so level minus rest is simply the tier's level. For example, level
            // 500 with rest 0 shows 500 votes.
            int level = currentAchievement.getLevel() - currentAchievement.getRest();
            currentVotes.setText("当前票数:" + String.valueOf(level));
        }
    }

    private void loadAchievements() {
        RequestManager.getInstance().get(new ApiRequest() {
            @Override
            public String getUrl() {
                // The work id is appended as a path segment after the achievement endpoint.
                return ApiUrls.rootUrl("api/music/work/achievement") + "/" + String.valueOf(works.getId());
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public String getApiVersion() {
                // Requests version 4.0 of the API for this endpoint.
                return "4.0";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        AchievementResponse mResponse = (AchievementResponse) JsonUtils.fromJson(response, AchievementResponse.class);
                        // Tiers are appended without clearing, which fits the single load made in
                        // initData.
                        achievements.addAll(mResponse.getList());

                        adapter.notifyDataSetChanged();
                        // The header runs after the list is filled, because it scans achievements
                        // to find the current tier.
                        updateHeader();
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

    @Override
    public void onHelpClick(int position) {
        refreshHelper.show2();
    }
}
