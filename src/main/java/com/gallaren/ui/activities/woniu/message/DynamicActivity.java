/*
 * Lists, in a pull-to-refresh view, entries from the PM_GetUserFansList service for the signed-in
 * user, each row showing an avatar, a V badge, a name, an unread dot, a time and the fixed text
 * "关注了你". setupViews builds the list, its pull-up label, its refresh listener and the adapter, and
 * initialized then asks RequestManager for page 1 of 10 rows. Loading, refreshing and avatar taps
 * are handled by separate listener and callback classes that are given this activity. The adapter
 * holds the rows: setItems replaces them, appendItems adds a page to them, and both redraw the
 * list.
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
import com.gallaren.logic.http.request.HttpRequest;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestManager;
import com.gallaren.models.bean.MessageDynamicData;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息
 *
 *
 */
public class DynamicActivity extends TitleBaseActivity {

    /**
     * Pull-to-refresh wrapper; the actual ListView comes from getRefreshableView, and the adapter
     * is attached there.
     */
    PullToRefreshListView listView;

    DynamicAdapter adapter;

    /**
     * Page number that loadNextPage puts in the URL; its starting value 1 is the same page
     * loadFirstPage requests.
     */
    int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_dynamic;
    }

    @Override
    protected void setupViews() {

        setTitle(R.string.message_dynamic);
        listView = (PullToRefreshListView) findViewById(R.id.list_dynamic_message);

        // getLoadingLayoutProxy(false, true) selects only the end (pull-up) loading layout, so
        // only the pull-up label is changed.
        listView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.pull_to_refresh_pull_up));

        listView.setOnRefreshListener(new DynamicRefreshListener(this));
        adapter = new DynamicAdapter(this);
        // The adapter goes on the inner ListView, not on the wrapper itself.
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void initialized() {

        loadFirstPage();
    }

    //------------------------------------------------------------------------------------

    /**
     * 获取用户粉丝列表（第一页，每页10条）
     */
    final void loadFirstPage(){
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        // Path after the endpoint is user id, page number, page size; for user 42 it ends in
        // /PM_GetUserFansList/42/1/10.
        request.url = "http://203.0.113.10:9888/MobileService.svc/PM_GetUserFansList/" + UserSession.getUserId() + "/1/10";
        request.showDialog = true;
        RequestManager.getInstance().send(this, request, loadCallback);
    }
    /**
     * Field initializers run when the activity object is constructed, before setupViews, so both
     * callbacks exist before either load method can send.
     */
    private RequestCallback loadCallback = new DynamicLoadCallback(this);

    final void loadNextPage(){
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        // Same request as loadFirstPage with pageIndex as the page; with pageIndex 3 the path ends
        // in /3/10.
        request.url = "http://203.0.113.10:9888/MobileService.svc/PM_GetUserFansList/" + UserSession.getUserId() + "/" + pageIndex + "/10";
        request.showDialog = true;
        RequestManager.getInstance().send(this, request, loadMoreCallback);
    }
    private RequestCallback loadMoreCallback = new DynamicMoreCallback(this);
    //------------------------------------------------------------------------------------

    /**
     * 适配器
     *
     *
     */
    class DynamicAdapter extends BaseAdapter {

        Context context;

        /**
         * Null until the first setItems or appendItems; getCount treats null as zero rows, while
         * getDataAt and getView index the list directly.
         */
        List<MessageDynamicData> items;

        public DynamicAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getDataAt(position);
        }

        public MessageDynamicData getDataAt(int position) {
            // Precondition: items is set and 0 <= position < getCount(); otherwise List.get
            // throws.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // convertView is a recycled row; only a fresh row is inflated and searched, and its
            // holder is stored in the tag so later reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_imail, null);

                holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_item_imail_userpic);
                holder.gradeIcon = (ImageView) convertView.findViewById(R.id.iv_item_imail_usergrade);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_imail_name);
                holder.readView = (TextView) convertView.findViewById(R.id.tv_item_imail_read);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_imail_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_imail_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(items.get(position).getPhotoUrl(), holder.avatar,
                    NBApplication.headPicOptions); // 显示用户头像
            // Grade 2 shows the V badge and any other grade hides it; both branches set visibility
            // because a recycled row may still carry the previous item's state.
            if (items.get(position).getUserGrade() == 2) // 给v用户加V图标
                holder.gradeIcon.setVisibility(View.VISIBLE);
            else if (items.get(position).getUserGrade() != 2)
                holder.gradeIcon.setVisibility(View.GONE);
            // Name and time are set only when non-empty; otherwise the view keeps whatever text it
            // already had.
            if (!TextUtils.isEmpty(items.get(position).getNickName()))
                holder.nameView.setText(items.get(position).getNickName()); // 名称
            // State 1 shows the unread red dot; any other value hides it.
            if (items.get(position).getState() == 1) // 未读小红点
                holder.readView.setVisibility(View.VISIBLE);
            else
                holder.readView.setVisibility(View.GONE);
            // Every row gets this same text, whatever the item holds.
            holder.contentView.setText("关注了你");

            if (!TextUtils.isEmpty(items.get(position).getCreateTime()))
                holder.timeView.setText(items.get(position).getCreateTime()); // 消息时间

            // A new listener is made on each bind so that it carries this row's position.
            holder.avatar.setOnClickListener(new DynamicAvatarClickListener(this, position));

            return convertView;
        }

        class ViewHolder {
            private CircleImageView avatar;                   // 用户头像
            private ImageView gradeIcon;                      // V图标
            private TextView  nameView;                       // 用户名称
            private TextView  readView;                       // 未读小红点
            private TextView  contentView;                    // 内容
            private TextView  timeView;                       //  时间
        }

        public List<MessageDynamicData> getItems() {
            return items;
        }

        /**
         * Keeps the given list object itself, so a later appendItems adds to that same list.
         */
        public void setItems(List<MessageDynamicData> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public void appendItems(List<MessageDynamicData> items) {
            // With no list yet, an ArrayList is created first, so the first page can arrive
            // through either setItems or appendItems.
            if (this.items != null)
                this.items.addAll(items);
            else {
                this.items = new ArrayList<MessageDynamicData>();
                this.items.addAll(items);
            }
            this.notifyDataSetChanged();
        }
    }
}
