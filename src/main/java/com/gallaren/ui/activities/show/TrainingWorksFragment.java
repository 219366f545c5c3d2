/*
 * Shows one page of training works in a pull-to-refresh list, chosen by the type string it
 * receives as the "type" argument. On its first lazy view creation, initViews reads that type,
 * builds the adapter, wires the refresh and item click listeners, sends the first request and
 * attaches the adapter; reload resets to page 1 and sends again. loadPractices puts the session
 * token (or a percent-encoded space when logged out), pageIndex, pageSize and type into the path,
 * and a TrainingListCallback built with this fragment receives the reply. Tapping a row's praise
 * count adds or removes the user's praise through separate calls, each handled by a callback given
 * the row's bean.
 */
package com.gallaren.ui.activities.show;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.ApiClient;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.models.bean.ShowRecList;
import com.gallaren.models.bean.ShowRecListInfo;
import com.gallaren.ui.dialog.LoginDialogHelper;
import com.gallaren.common.widgets.RankingView;
import com.gallaren.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainingWorksFragment extends LazyFragment {

    PullToRefreshListView listView;
    /**
     * Paging state shared by loadPractices and reload; it starts at page 1 with 10 items per page.
     */
    int pageIndex = 1;
    int pageSize = 10;

    ShowRecListInfo listInfo;
    List<ShowRecList> list;
    TrainingAdapter adapter;
    private String type;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_training_works_list);
        initViews();
    }

    private void initViews() {
        // The fragment must be created with a "type" argument, as TrainingWorksActivity does;
        // without arguments this call throws, and a null type would fail later in getView.
        type = getArguments().getString("type");
        list = new ArrayList<>();
        adapter = new TrainingAdapter(getActivity(), list);
        listView = (PullToRefreshListView) findViewById(R.id.plsv_show_vipmore);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        listView.setOnRefreshListener(new TrainingRefreshListener(this));

        listView.setOnItemClickListener(new TrainingItemClickListener(this));

        loadPractices();
        listView.setAdapter(adapter);
    }

    /**
     * Resets paging to the first page before sending, so the request is for page 1 whatever page
     * was reached.
     */
    public void reload() {
        pageIndex = 1;
        loadPractices();
    }

    private RequestCallback requestCallback = new TrainingListCallback(this);

    final void loadPractices() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.cacheable = true;
        // Logs only whether a token is present, never its value.
        LogUtil.d("token set = " + (UserSession.getToken() != null));
        // A null or empty token is treated as logged out, and the token segment becomes %20. Page
        // 1, size 10 and type "2" give .../GetStudioPracticeList_2/<token>/%20/1/10/2 when logged
        // in, and .../%20/%20/1/10/2 otherwise.
        if (UserSession.getToken() != null && !UserSession.getToken().equals("")) {
            request.url = ("http://203.0.113.10:9888/MobileService.svc/GetStudioPracticeList_2" + "/" + UserSession.getToken() + "/" + "%20" + "/" + pageIndex + "/" + pageSize + "/" + type);

        } else {
            request.url = ("http://203.0.113.10:9888/MobileService.svc/GetStudioPracticeList_2" + "/" + "%20" + "/" + "%20" + "/" + pageIndex + "/" + pageSize + "/" + type);

        }

        RequestManager.getInstance().send(getActivity(), request, requestCallback);
    }

    /**
     * Looks up the row's bean by position; a logged-out user gets the login dialog, otherwise the
     * bean's isPraise flag picks between adding and deleting a praise.
     */
    private void togglePraise(final int position) {
        final ShowRecList recListDto = list.get(position);

        // 没有登录情况
        if (!UserSession.isLogin()) {
            LoginDialogHelper.show(getActivity());
        } else {
            // 点赞实现
            if (!recListDto.isPraise()) {
                // Adding sends a POST with the token and the practice id as request parameters,
                // and PraiseAddCallback is given the bean it applies to.
                RequestParams params = new RequestParams();
                params.put("Token", UserSession.getToken());
                params.put("StudioPracticeId", String.valueOf(recListDto.getId()));
                ApiClient.post("http://203.0.113.10:9888/MobileService.svc/AddStudioPracticePraise?", this, params, new PraiseAddCallback(this, recListDto));
            }

            // 取消点赞实现
            else {
                // Deleting is a GET with the practice id and then the token as path segments.
                ApiClient.get("http://203.0.113.10:9888/MobileService.svc/DeleteStudioPracticePraise/" + String.valueOf(recListDto.getId()) + "/" + UserSession.getToken(), this, new PraiseDeleteCallback(this, recListDto));
            }

        }

    }

    /**
     * Bound to one row position at getView time; a tap while logged out opens the login dialog
     * instead of toggling.
     */
    class PraiseClickListener implements View.OnClickListener {
        int position;

        PraiseClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (UserSession.isLogin()) {
                togglePraise(position);
            } else {
                LoginDialogHelper.show(getActivity());
            }
        }
    }

    class TrainingAdapter extends BaseAdapter {

        private List<ShowRecList> list;
        private Context context;
        private LayoutInflater inflater;

        public TrainingAdapter(Context context, List<ShowRecList> list) {
            this.list = list;
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the ShowRecList entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrainingViewHolder holder;
            // Rows inflate the same item layout as TotalActivity, and the holder also caches the
            // RankingView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_show_recommed_moreitem, parent, false);
                holder = new TrainingViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TrainingViewHolder) convertView.getTag();
            }
            ShowRecList recListDto = list.get(position);

            //Praise start
            if (recListDto.isPraise()) {//praire yes
                // Both branches set the drawable and the color, so a recycled row never keeps the
                // previous row's praise state.
                holder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.work_praise_yes), null, null);
                holder.praiseCountView.setTextColor(getResources().getColor(R.color.sign_green));
            } else {
                holder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.work_praise_no), null, null);
                holder.praiseCountView.setTextColor(getResources().getColor(R.color.show_title_color));
            }

            holder.praiseCountView.setText(String.valueOf(recListDto.getPraiseCount()));
            // A new listener on each bind replaces the recycled view's old one, so a tap always
            // uses the position of the row now shown.
            PraiseClickListener clickListener = new PraiseClickListener(position);
            holder.praiseCountView.setOnClickListener(clickListener);
            //-- 头像
            ImageLoader.getInstance().displayImage(recListDto.getPicUrl(), holder.avatarView, NBApplication.options);
            //--名次
            if (type.equals("2") && position >= 0 && position <= 4) {
                // Only the type "2" list shows rank badges, and only on its first five positions:
                // position 0 gets "No.1" up to position 4 with "No.5". The rank comes from the
                // list position, not from a field of the bean. Other rows hide the view so
                // recycled rows drop old badges.
                holder.rankingView.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        holder.rankingView.setRankingText("No.1");
                        break;
                    case 1:
                        holder.rankingView.setRankingText("No.2");
                        break;
                    case 2:
                        holder.rankingView.setRankingText("No.3");
                        break;
                    case 3:
                        holder.rankingView.setRankingText("No.4");
                        break;
                    case 4:
                        holder.rankingView.setRankingText("No.5");
                        break;
                }
            } else {
                holder.rankingView.setVisibility(View.GONE);
            }

            // -- 昵称
            holder.nameView.setText(recListDto.getNickName());
            // A non-empty grade puts the small VIP icon at the end of the name; an empty grade
            // clears it, which matters for recycled rows.
            if (!recListDto.getUserGrade().equals("")) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_vip_xiao);
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // -- 乐曲名称
            String musicStr = "[" + recListDto.getPracticeType() + "]" + recListDto.getName();
            holder.musicView.setText(musicStr);
            // -- praise粉丝数
            holder.praiseView.setText("" + recListDto.getFansCount());
            // praiseView shows the fans count with a user icon on its left, while the praise count
            // is shown in praiseCountView.
            Drawable d = getResources().getDrawable(R.drawable.icon_user);
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            // -- role
            holder.roleView.setText(recListDto.getBandRole());
            return convertView;
        }

        private class TrainingViewHolder {
            ImageView avatarView;
            TextView nameView;
            RankingView rankingView;
            TextView musicView;
            TextView praiseView;
            TextView roleView;
            TextView praiseCountView;

            public TrainingViewHolder(View view) {
                this.avatarView = (ImageView) view.findViewById(R.id.iv_show_recnoreitem_pic);
                this.nameView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_username);
                this.musicView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_musicname);
                this.praiseView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_praise);
                this.roleView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_userole);
                // praiseCountView is the view with the userranking id in the row layout; the
                // ranking badge is the separate ranking_view.
                this.praiseCountView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_userranking);
                this.rankingView = (RankingView) view.findViewById(R.id.ranking_view);
            }
        }
    }
}
