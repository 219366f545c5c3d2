/*
 * Shows the signed-in user's praise messages in a pull-to-refresh list, one row per praise.
 * setupViews wires the list, its refresh listener and a PraiseAdapter, then initialized requests
 * the first page. Two prebuilt callbacks receive the server replies, one for the first page and
 * one for later pages. pageIndex is shared state that loadNextPage reads when it builds the next
 * request. The adapter's list is filled either by replacing it through setItems or by appending
 * through addItems.
 */
package com.gallaren.ui.activities.woniu.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.HttpRequest;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.models.bean.MessagePraiseData;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PraiseActivity extends TitleBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_praise;
    }

    PullToRefreshListView refreshList;

    @Override
    protected void setupViews() {
        setTitle(R.string.message_praise);
        refreshList = (PullToRefreshListView) findViewById(R.id.list_praise_message);
        // Only the end loading layout (false, true) gets the pull-up label, so the hint applies to
        // loading more at the bottom.
        refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        // The listener gets the activity so it can call loadFirstPage or loadNextPage, which are
        // package-private and final.
        refreshList.setOnRefreshListener(new PraiseRefreshListener(this));
        // The adapter is created before any data arrives, so its items start null and getCount
        // returns 0 until a callback fills it.
        adapter = new PraiseAdapter(this);
        refreshList.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void initialized() {
        loadFirstPage();
    }

    /**
     * Binds MessagePraiseData entries to the shared message row layout, reusing views through a
     * tag-held PraiseViewHolder.
     */
    class PraiseAdapter extends BaseAdapter {

        /**
         * Null means nothing has loaded yet; getCount treats it as empty, but getPraise and
         * getView index it directly.
         */
        List<MessagePraiseData> items = null;

        @Override
        public Object getItem(int position) {
            return getPraise(position);
        }

        Context context;

        public PraiseAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public MessagePraiseData getPraise(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the row position, so it is not stable when the list is replaced or
            // grows.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PraiseViewHolder viewHolder;
            // A fresh row is inflated and its child views are looked up once; recycled rows get
            // the holder back from the view tag.
            if (convertView == null) {
                viewHolder = new PraiseViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_imail, null);
                viewHolder.userPic = (CircleImageView) convertView.findViewById(R.id.iv_item_imail_userpic);
                viewHolder.gradeIcon = (ImageView) convertView.findViewById(R.id.iv_item_imail_usergrade);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_imail_name);
                viewHolder.readText = (TextView) convertView.findViewById(R.id.tv_item_imail_read);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_item_imail_content);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_imail_time);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (PraiseViewHolder) convertView.getTag();

            ImageLoader.getInstance().displayImage(items.get(position).getPhotoUrl(), viewHolder.userPic,
                    NBApplication.headPicOptions);

            // Only grade 2 shows the grade icon; any other value hides it, so a recycled row never
            // keeps an earlier row's icon.
            if (items.get(position).getUserGrade() == 2) {
                viewHolder.gradeIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gradeIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(items.get(position).getNickName())) {
                viewHolder.nameText.setText(items.get(position).getNickName());
            }

            // State 1 shows the read marker and every other value hides it.
            if (items.get(position).getState() == 1) {
                viewHolder.readText.setVisibility(View.VISIBLE);
            } else
                viewHolder.readText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(items.get(position).getName())) {
                // The content line is a fixed prefix followed by the praised work's name.
                viewHolder.contentText.setText("赞了 你的作品 " + items.get(position).getName());
            }

            if (!TextUtils.isEmpty(items.get(position).getCreateTime())) {
                viewHolder.timeText.setText(items.get(position).getCreateTime());
            }
            // A new listener is attached on each bind so the click carries the position of the row
            // now shown, not the one the recycled view held before.
            viewHolder.userPic.setOnClickListener(new PraiseAvatarClickListener(this, position));
            return convertView;
        }

        public List<MessagePraiseData> getItems() {
            return items;
        }

        /**
         * Replaces the list reference without copying, so a later addItems appends into the
         * caller's list object.
         */
        public void setItems(List<MessagePraiseData> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        /**
         * Appends to the current list, creating an empty ArrayList first when nothing was set,
         * then refreshes the view.
         */
        public void addItems(List<MessagePraiseData> items) {
            if (this.items != null) {
                this.items.addAll(items);
            } else {
                this.items = new ArrayList<MessagePraiseData>();
                this.items.addAll(items);
            }
            this.notifyDataSetChanged();
        }

        class PraiseViewHolder {
            private CircleImageView userPic;
            private ImageView gradeIcon;
            private TextView nameText;
            private TextView readText;
            private TextView contentText;
            private TextView timeText;
        }
    }

    PraiseAdapter adapter;

    /**
     * Page number that loadNextPage puts into the URL; it starts at 1 and is not changed by the
     * code shown here.
     */
    int pageIndex = 1;

    /**
     * The first page request puts a literal 1 in the path, so it does not read or reset pageIndex.
     */
    final void loadFirstPage() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = "http://203.0.113.10:9888/MobileService.svc/PM_GetPraiseList/" + UserSession.getUserId() + "/1/10";
        // Marks the request as needing a signed-in session, as the user id in the path implies.
        request.needLogin = true;
        RequestManager.getInstance().send(this, request, firstPageCallback);
    }

    /**
     * Same endpoint as loadFirstPage, with pageIndex in the page segment; for example, pageIndex 3
     * gives the path user id, then 3, then 10.
     */
    final void loadNextPage() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = "http://203.0.113.10:9888/MobileService.svc/PM_GetPraiseList/" + UserSession.getUserId() + "/"
                + pageIndex + "/10";
        request.needLogin = true;
        RequestManager.getInstance().send(this, request, nextPageCallback);
    }

    /**
     * The callbacks are built once with the activity at construction, so every request reuses the
     * same instance.
     */
    private RequestCallback firstPageCallback = new PraiseFirstPageCallback(this);

    private RequestCallback nextPageCallback = new PraiseNextPageCallback(this);

}
