/*
 * Shows one work with a header view above a paged list of its comments, and wires the top-bar and
 * bottom actions for comment, share, favorite and vote. Comments are fetched 10 per page into the
 * shared fellows list. A pull-down or a RESULT_OK from WorkCommentActivity reloads page 1, and a
 * pull-up asks for the next page. The loadingMore flag, set by loadFellows, tells the response
 * handler whether to replace or append. Favorite taps go through SongAgreeHelper, whose onSuccess
 * callback flips the local vote state and refreshes the header and button.
 */
package com.gallaren.activity.works;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.adapter.HeaderListAdapter;
import com.gallaren.activity.adapter.WorkCommentAdapter;
import com.gallaren.common.SongAgreeHelper;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.ActionSheetDialog;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.common.widgets.VotePopup;
import com.gallaren.common.widgets.WorkDetailHeaderView;
import com.gallaren.model.bean.Fellow;
import com.gallaren.model.bean.Match;
import com.gallaren.model.bean.ShareInfo;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.FellowResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkDetailActivity extends BaseActivity implements View.OnClickListener, SongAgreeHelper.AgreeCallback {
    /**
     * Display modes read from the intent's keyInt extra. MODE_VOTE shows the vote bar and gives
     * favoriteButton a different icon with no click listener.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_VOTE = 1;
    /**
     * Request code shared by new comments and replies; either one reloads the list when it returns
     * RESULT_OK.
     */
    static int REQUEST_COMMENT = 1;

    PullToRefreshRecyclerView pullRefreshView;
    RecyclerView recyclerView;
    WorkDetailHeaderView commentHeader;
    LinearLayout topBar;
    TextView titleText;
    ImageView leftButton;
    ImageView rightButton;
    ImageView commentButton;
    ImageView shareButton;
    TextView favoriteButton;
    LinearLayout voteLayout;
    ImageView voteButton;
    Works works;
    SongAgreeHelper favoriteHelper;
    VotePopup voteHelper;
    SharePopup shareHelper;
    Match match;
    int displayMode = MODE_NORMAL;
    WorkCommentAdapter adapter = null;
    /**
     * Set by loadFellows and read in requestSuccess: true appends the page to fellows, false
     * replaces the whole list.
     */
    boolean loadingMore = false;

    /**
     * Backing list given to the adapter and changed in place by requestSuccess, so the adapter and
     * the page math see the same contents.
     */
    ArrayList<Fellow> fellows = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        displayMode = getIntent().getIntExtra(Keys.IntentKeys.keyInt, MODE_NORMAL);
        works = getIntent().getParcelableExtra(Keys.IntentKeys.keyWorks);
        match = (Match) getIntent().getParcelableExtra(Keys.IntentKeys.object1);
        topBar = (LinearLayout) findViewById(R.id.topbar_base);
        titleText = (TextView) findViewById(R.id.titleText);
        leftButton = (ImageView) findViewById(R.id.leftButton);
        rightButton = (ImageView) findViewById(R.id.rightButton);
        commentButton = (ImageView) findViewById(R.id.comment_button);
        shareButton = (ImageView) findViewById(R.id.share_button);
        favoriteButton = (TextView) findViewById(R.id.favorite_button);
        voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
        voteButton = (ImageView) findViewById(R.id.vote_button);
        pullRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.workdetail_listview);
        recyclerView = pullRefreshView.getRefreshableView();
        favoriteHelper = new SongAgreeHelper(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WorkDetailActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The header is built from displayMode and works, so both must be read from the intent
        // before this line.
        commentHeader = new WorkDetailHeaderView(this, displayMode, works);
        voteHelper = new VotePopup(this, pullRefreshView, works);
        shareHelper = new SharePopup(this, pullRefreshView, false);
        // BOTH enables pull-down refresh and pull-up load-more. Each one stops header playback
        // before loading.
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                commentHeader.stopPlayback();
                loadFellows(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                commentHeader.stopPlayback();
                loadFellows(true);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any downward scroll makes the bar opaque; an upward or zero dy makes it
                // transparent again.
                if (dy > 0) {
                    topBar.setBackgroundColor(ContextCompat.getColor(WorkDetailActivity.this,R.color.topbarbackground));
                } else {
                    topBar.setBackgroundColor(ContextCompat.getColor(WorkDetailActivity.this,R.color.transparent));
                }
            }
        });

        adapter = new WorkCommentAdapter(this, fellows, works);
        adapter.addHeader(commentHeader);
        recyclerView.setAdapter(adapter);
        // Item clicks hand back the Fellow at the tapped position, which the menu uses for a reply
        // or a delete.
        adapter.setOnItemClickListener(new HeaderListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                final Fellow fellow = (Fellow) object;
                showCommentMenu(fellow, position);
            }
        });
        shareButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        // Runs last, so the adapter and header are in place before initTopBar starts the first
        // page load.
        initTopBar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentHeader != null) {
            commentHeader.pausePlayback();
        }
    }

    /**
     * Compares the comment's userid, as a string, with the session's getUserType value. A match
     * offers only the delete item. Any other comment offers only the reply item, which opens
     * WorkCommentActivity with this comment as the reply target.
     */
    private void showCommentMenu(final Fellow fellow, final int position) {
        if (fellow.getUserid().equals(String.valueOf(UserSession.getInstance().getUserType()))) {
            new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("删除", ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
                @Override
                public void onClick(int witchButton) {
                    deleteComment(fellow, position);
                }
            }).show();
        } else {
            new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("回复", ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
                @Override
                public void onClick(int witchButton) {
                    Intent intent = new Intent(WorkDetailActivity.this, WorkCommentActivity.class);
                    intent.putExtra(Keys.IntentKeys.keyWorks, works);
                    intent.putExtra(Keys.IntentKeys.object1, fellow);
                    startActivityForResult(intent, REQUEST_COMMENT);
                }
            }).show();
        }
    }

    /**
     * Sends a PUT to sendfellowdel with the comment's bbsfellowid appended to the path. On success
     * the row at position is removed from the adapter without a reload. On error the stack trace
     * is printed and the list is left as it is.
     */
    public void deleteComment(final Fellow fellow, final int position) {
        RequestManager.getInstance().putRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("sendfellowdel") + "/" + fellow.getBbsfellowid();
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String json) {
                        ToastUtils.show(WorkDetailActivity.this, "删除成功");
                        adapter.removeItem(position);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                    }
                };
            }
        }, this);
    }

    /**
     * Sets favoriteButton's left icon and count from works. In vote mode the vote layout is shown
     * and takes clicks. Otherwise the icon follows have_votes, the favorite button takes clicks
     * and the vote layout is hidden. onSuccess calls this again after each toggle.
     */
    private void updateVoteButton() {
        Drawable drawable;
        if (displayMode == MODE_VOTE) {
            drawable = getResources().getDrawable(
                    R.mipmap.workdeail_topup);
            // setCompoundDrawables draws nothing without explicit bounds; here they are the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            favoriteButton.setCompoundDrawablePadding(DensityUtils.dp2px(this, 2.0F));
            favoriteButton.setCompoundDrawables(drawable, null, null, null);
            voteLayout.setVisibility(View.VISIBLE);
            voteLayout.setOnClickListener(this);
            favoriteButton.setText(String.valueOf(works.getVotes()));
        } else {
            if (works.isHave_votes()) {
                drawable = getResources().getDrawable(
                        R.mipmap.workdetail_favorite);
            } else {
                drawable = getResources().getDrawable(R.mipmap.workdetail_notfavorite);
            }
            favoriteButton.setOnClickListener(this);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            favoriteButton.setCompoundDrawablePadding(DensityUtils.dp2px(this, 2.0F));
            favoriteButton.setCompoundDrawables(drawable, null, null, null);
            voteLayout.setVisibility(View.GONE);
            favoriteButton.setText(String.valueOf(works.getVotes()));
        }
    }

    /**
     * Makes the top bar transparent and fills the title, then sets up the vote button, then starts
     * loading page 1.
     */
    private void initTopBar() {
        topBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleText.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText(works.getTitle());
        leftButton.setImageResource(R.mipmap.back);
        rightButton.setImageResource(R.mipmap.work_detail_more);
        leftButton.setOnClickListener(this);
        updateVoteButton();
        loadFellows(false);
    }

    /**
     * A pull-up works out the next page from how many comments are held, at 10 per page; a refresh
     * always asks for page 1.
     */
    private void loadFellows(boolean loadmore) {
        if (loadmore) {
            int size = fellows.size();
            // Pages already loaded, counting a partially filled last page
            int currentPage = size / 10 + (((size % 10) > 0) ? 1 : 0);
            Logger.debug("total size :" + size);
            Logger.debug("current page :" + currentPage);
            requestFellows(currentPage + 1);
            // requestSuccess reads this flag when the page arrives, to choose between appending
            // and replacing.
            loadingMore = true;
        } else {
            requestFellows(1);
            loadingMore = false;
        }
    }

    /**
     * GETs one page of comments for the work's send id, 10 per page, with orderby set to dateDesc.
     */
    private void requestFellows(final int page) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("getfellows-one");
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sendid", String.valueOf(works.getSend_id()));
                params.put("page", String.valueOf(page));
                params.put("count", "10");
                params.put("orderby", "dateDesc");
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String json) {
                        FellowResponse resp = (FellowResponse) JsonUtils.fromJson(json, FellowResponse.class);
                        // If parsing returns null, the list is left unchanged, but the refresh is
                        // still ended below.
                        if (resp != null) {
                            if (!loadingMore) {
                                fellows.clear();
                            }
                            // The header count comes from resp.getCount(), not from the size of
                            // the loaded list.
                            commentHeader.setCommentQuantity(resp.getCount());
                            fellows.addAll(resp.getFellows());
                            adapter.setItems(fellows);
                            commentHeader.stopPlayback();
                            adapter.notifyDataSetChanged();
                        }
                        // Each of the three callbacks ends the refresh, so the pull indicator
                        // stops on success, error or no connection.
                        pullRefreshView.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        pullRefreshView.onRefreshComplete();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        pullRefreshView.onRefreshComplete();
                    }
                };
            }
        }, this);
    }

    /**
     * Builds the share info from the header's work, not from the works field. An image is added
     * only when a cover exists.
     */
    private void shareWork() {
        Works w = commentHeader.getWork();
        shareHelper.setContentBackgroundColor("#FFFFFF");
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(w.getTitle());
        shareInfo.setDescription(w.getDescription());
        if (w.getCover() != null) {
            shareInfo.setImage(w.getCover().getFull_url());
        }
        shareInfo.setUrl(w.getShare_url());
        shareHelper.setShareInfo(shareInfo);
        shareHelper.show();
    }

    /**
     * Top-right menu: the share item reuses shareWork, and the report item shows a toast.
     */
    private void showMoreMenu() {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("分享", ActionSheetDialog.DialogButtonColor.Blue,
                        new ActionSheetDialog.ActionSheetItemListener() {
                            @Override
                            public void onClick(int witchButton) {
                                shareWork();
                            }
                        })
                .addSheetItem("举报", ActionSheetDialog.DialogButtonColor.Blue,
                        new ActionSheetDialog.ActionSheetItemListener() {
                            @Override
                            public void onClick(int witchButton) {
                                ToastUtils.show(WorkDetailActivity.this, "举报成功");
                            }
                        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                showMoreMenu();
                break;
            case R.id.comment_button: {
                Intent intent = new Intent(this, WorkCommentActivity.class);
                intent.putExtra(Keys.IntentKeys.keyWorks, works);
                startActivityForResult(intent, REQUEST_COMMENT);
                break;
            }
            case R.id.vote_layout:
                // A vote status of 3 shows a toast instead of the vote popup.
                int status = commentHeader.getWork().getCompetition().getVote_status();
                if (status == 3) {
                    ToastUtils.show(this, "大赛已结束");
                } else {
                    voteHelper.show2();
                }

                break;
            case R.id.share_button:
                shareWork();
                break;
            case R.id.favorite_button:
                // Compares the work owner's id with the session's getUserType value. If they are
                // equal, no request is sent and a toast is shown instead.
                if (works.getUser().getId() != UserSession.getInstance().getUserType()) {
                    favoriteHelper.agreeSong(works.getId());
                } else {
                    ToastUtils.show(this, "不能为自己点赞噢～");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved comment or reply reloads from page 1, which replaces the list.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
            loadFellows(false);
        }
    }

    /**
     * Toggles only the title and the more button; the back button is left as it is.
     */
    public void hideTopBar() {
        titleText.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    public void showTopBar() {
        titleText.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * SongAgreeHelper callback after a favorite request succeeds. It flips have_votes and moves
     * the count by one, so 5 votes with have_votes true become 4 with false, then refreshes the
     * header and the button.
     */
    @Override
    public void onSuccess() {
        if (works.isHave_votes()) {
            works.setHave_votes(false);
            works.setVotes(works.getVotes() - 1);
            commentHeader.updateVotes(works);
            updateVoteButton();
        } else {
            works.setHave_votes(true);
            works.setVotes(works.getVotes() + 1);
            commentHeader.updateVotes(works);
            updateVoteButton();
        }
    }
}
