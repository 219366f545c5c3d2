/*
 * Lists the user's works in a RecyclerView and offers three actions on each row. The share icon
 * fills a single SharePopup, created in the constructor, and shows it. A tap opens
 * WorkDetailActivity. A long press asks for confirmation and then sends a delete request. listType
 * is fixed at construction and decides the praise icon, the detail mode and the delete endpoint.
 * The works list belongs to the caller; a successful delete removes the entry from that list and
 * refreshes the whole adapter.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.fragment.MyWorksFragment;
import com.gallaren.activity.works.WorkDetailActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.model.bean.ShareInfo;
import com.gallaren.model.bean.Works;

import java.util.ArrayList;

public class MyWorksAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<Works> works = new ArrayList<Works>();
    LayoutInflater inflater = null;
    /**
     * Set to the tapped position by the item click listener; it is -1 until a row is tapped.
     */
    int selectedIndex = -1;
    /**
     * One popup serves the adapter's whole lifetime, anchored on anchorView; each share tap
     * replaces its ShareInfo before showing it.
     */
    SharePopup sharePopup;
    View anchorView;
    /**
     * Compared with MyWorksFragment.TYPE_PRACTICE; any other value takes the non-practice branch
     * everywhere in this class.
     */
    int listType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWork((MyWorkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyWorksAdapter(Context context, ArrayList<Works> works, int listType, View anchorView) {
        this.context = context;
        this.works = works;
        this.listType = listType;
        this.anchorView = anchorView;
        sharePopup = new SharePopup(context, this.anchorView, false);
        inflater = LayoutInflater.from(context);
    }

    public MyWorkViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_myworks, null);

        return new MyWorkViewHolder(itemView);
    }

    public void bindWork(MyWorkViewHolder holder, int position) {
        Logger.debug("onBindViewHolder position:" + position);
        Works work = works.get(position);
        // The cover is loaded only when both the cover object and its URL are non-null.
        if (work.getCover() != null && work.getCover().getFull_url() != null) {
            ImageLoader.getInstance().displayImage(work.getCover().getFull_url(), holder.cover, ImageOptions.getWorksOptions());
        }
        holder.nameText.setText(work.getTitle());
        if (listType == MyWorksFragment.TYPE_PRACTICE) {
            // Practice rows get the favorite icon and other rows the vinyl icon; the two branches
            // differ only in the drawable resource.
            Drawable iv_practice_s = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.favorite);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to the drawable's minimum size.
            iv_practice_s.setBounds(0, 0, iv_practice_s.getMinimumWidth(), iv_practice_s.getMinimumHeight());
            // The padding of 5 is in pixels and sits between the icon and the count.
            holder.praiseText.setCompoundDrawablePadding(5);
            holder.praiseText.setCompoundDrawables(iv_practice_s, null, null, null);
        } else {
            Drawable iv_practice_s = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.icon_vinyl);
            iv_practice_s.setBounds(0, 0, iv_practice_s.getMinimumWidth(), iv_practice_s.getMinimumHeight());
            holder.praiseText.setCompoundDrawablePadding(5);
            holder.praiseText.setCompoundDrawables(iv_practice_s, null, null, null);
        }
        holder.praiseText.setText(String.valueOf(work.getVotes()));
        holder.listenText.setText(String.valueOf(work.getViews()));
        String dateString = DateUtils.formatMinuteDate(work.getCtime());
        holder.createTimeText.setText(dateString);
        // Three fresh listeners are created on each bind, each holding this bind's position. The
        // rebind after a delete therefore gives them the shifted positions.
        WorkShareClickListener shareListener = new WorkShareClickListener(position);
        holder.shareButton.setOnClickListener(shareListener);

        WorkLongClickListener workLongListener = new WorkLongClickListener(position);
        holder.itemView.setOnLongClickListener(workLongListener);

        WorkItemClickListener workItemListener = new WorkItemClickListener(position);
        holder.itemView.setOnClickListener(workItemListener);
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    class MyWorkViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView nameText;
        TextView createTimeText;
        TextView praiseText;
        TextView listenText;
        ImageView shareButton;

        public MyWorkViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.work_cover);
            nameText = (TextView) itemView.findViewById(R.id.work_name);
            createTimeText = (TextView) itemView.findViewById(R.id.create_time);
            praiseText = (TextView) itemView.findViewById(R.id.praise_times);
            listenText = (TextView) itemView.findViewById(R.id.listen_times);
            shareButton = (ImageView) itemView.findViewById(R.id.work_share);
        }

    }

    class WorkShareClickListener implements View.OnClickListener {
        int position;

        public WorkShareClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Copies the title, description, share URL and, if present, the cover URL into a new
            // ShareInfo; with no cover, the image stays unset.
            Works work = works.get(position);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(work.getTitle());
            shareInfo.setDescription(work.getDescription());
            if (work.getCover() != null && work.getCover().getFull_url() != null) {
                shareInfo.setImage(work.getCover().getFull_url());
            }
            shareInfo.setUrl(work.getShare_url());
            sharePopup.setShareInfo(shareInfo);
            sharePopup.show();
        }
    }

    /**
     * The work is captured before the request is built, so getUrl uses its id whenever the request
     * asks for the URL.
     */
    private void deleteWork(final int position) {
        final Works work = works.get(position);
        RequestManager.getInstance().deleteRequest(new ApiRequest() {

            @Override
            public String getUrl() {
                // practice recordings are songs, everything else is a work
                String url;
                if (listType == MyWorksFragment.TYPE_PRACTICE) {
                    // For a practice row with id 42, this appends "/42" to
                    // rootUrl("api/music/song"); other rows use the work path with the same
                    // suffix.
                    url = ApiUrls.rootUrl("api/music/song") + "/" + String.valueOf(work.getId());
                } else {
                    url = ApiUrls.rootUrl("api/music/work") + "/" + String.valueOf(work.getId());
                }
                return url;
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public ResponseListener getRespListener() {

                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String jsonString) {
                        // Removes by the captured index, so the work must still sit at that index
                        // when the response arrives. notifyDataSetChanged then rebinds every row.
                        works.remove(position);
                        notifyDataSetChanged();
                        ToastUtils.showToast(context, "删除成功");
                    }

                    // Both error callbacks are empty: on failure the list keeps the work and
                    // nothing is shown to the user.
                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, MyWorksAdapter.this);
    }

    /**
     * Builds a two-button MaterialDialog. Only the positive button has a callback, and that
     * callback calls deleteWork.
     */
    private void confirmDelete(final int position) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .content("确定删除作品吗?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteWork(position);
                    }
                })
                .build().show();
    }

    class WorkLongClickListener implements View.OnLongClickListener {
        int position;

        public WorkLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            confirmDelete(position);
            // Returning false tells the framework the long press was not consumed.
            return false;
        }
    }

    class WorkItemClickListener implements View.OnClickListener {
        int position;

        public WorkItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectedIndex = position;
            Works work = works.get(position);
            Intent intent = new Intent(context, WorkDetailActivity.class);
            // Practice works open in MODE_NORMAL and all other works in MODE_VOTE, passed under
            // keyInt alongside the work under keyObject.
            if (listType == MyWorksFragment.TYPE_PRACTICE) {
                intent.putExtra(Keys.IntentKeys.keyInt, WorkDetailActivity.MODE_NORMAL);
            } else {
                intent.putExtra(Keys.IntentKeys.keyInt, WorkDetailActivity.MODE_VOTE);
            }
            intent.putExtra(Keys.IntentKeys.keyObject, work);
            context.startActivity(intent);
        }
    }
}
