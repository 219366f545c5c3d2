/*
 * Lists system notices for the signed-in user in a pull-to-refresh list and lets a long press ask
 * for a notice to be deleted. setupViews connects the list, a refresh listener, a NoticeAdapter
 * and the activity as long-click handler, and initialized fetches the first page. The first-page
 * and next-page requests go to the same endpoint and are answered by separate prebuilt callbacks.
 * pageIndex supplies the page number for later pages. A confirmed delete is handled by a listener
 * that gets the activity and the pressed position.
 */
package com.gallaren.ui.activities.woniu.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.HttpRequest;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.models.bean.MessageSystemData;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.IosAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** 系统公告 */
public class SystemNoticeActivity extends TitleBaseActivity implements AdapterView.OnItemLongClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_systemnotice;
    }

    PullToRefreshListView refreshList;

    @Override
    protected void setupViews() {
        setTitle(R.string.message_system);
        refreshList = (PullToRefreshListView) findViewById(R.id.pullist_sysltemnotice_notice);
        refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        // The refresh listener gets the activity so it can reach the package-private load methods.
        refreshList.setOnRefreshListener(new NoticeRefreshListener(this));
        // setupViews uses the Context constructor, which leaves items null, so the list shows
        // nothing until setItems or addItems runs.
        adapter = new NoticeAdapter(this);
        refreshList.getRefreshableView().setAdapter(adapter);
        // Long presses go to onItemLongClick on this activity, which opens the delete prompt.
        refreshList.getRefreshableView().setOnItemLongClickListener(this);
    }

    @Override
    protected void initialized() {
        loadFirstPage();
    }

    /**
     * Binds MessageSystemData entries to the same row layout the praise list uses: title in the
     * name slot, body in the content slot and send time in the time slot.
     */
    class NoticeAdapter extends BaseAdapter {

        public NoticeAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * This constructor sets items but not context, and getView inflates rows through context.
         */
        public NoticeAdapter(List<MessageSystemData> items) {
            super();
            this.items = items;
        }

        @Override
        public Object getItem(int position) {
            return getNotice(position);
        }

        private Context context;

        private List<MessageSystemData> items;

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view can be bound before any data arrives.
            return items == null ? 0 : items.size();
        }

        public MessageSystemData getNotice(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeViewHolder viewHolder;
            // The first bind of a row inflates it and caches its child views in a NoticeViewHolder
            // on the view tag; later binds reuse the holder.
            if (convertView == null) {
                viewHolder = new NoticeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_imail, null);
                viewHolder.userPic = (CircleImageView) convertView.findViewById(R.id.iv_item_imail_userpic);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_imail_name);
                viewHolder.readText = (TextView) convertView.findViewById(R.id.tv_item_imail_read);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_item_imail_content);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_imail_time);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (NoticeViewHolder) convertView.getTag();
            // Title and content are written only when non-empty, so an empty value leaves whatever
            // text the row view already had.
            if (!TextUtils.isEmpty(items.get(position).getTitle())) {
                viewHolder.nameText.setText(items.get(position).getTitle());
            }

            if (!TextUtils.isEmpty(items.get(position).getContent())) {
                viewHolder.contentText.setText(items.get(position).getContent());
            }

            // State 1 shows the read marker; every other value hides it.
            if (items.get(position).getState() == 1) {
                viewHolder.readText.setVisibility(View.VISIBLE);
            } else
                viewHolder.readText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(items.get(position).getSendDT())) {
                viewHolder.timeText.setText(items.get(position).getSendDT());
            }
            return convertView;
        }

        public List<MessageSystemData> getItems() {
            return items;
        }

        /**
         * Keeps the given list object itself, so later addItems calls append to that same list.
         */
        public void setItems(List<MessageSystemData> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        /**
         * Appends to the current list, or to a new ArrayList when none is set yet, then tells the
         * list view to redraw.
         */
        public void addItems(List<MessageSystemData> items) {
            if (this.items != null) {
                this.items.addAll(items);
            } else {
                this.items = new ArrayList<MessageSystemData>();
                this.items.addAll(items);
            }
            this.notifyDataSetChanged();
        }

        class NoticeViewHolder {
            private CircleImageView userPic;
            private TextView nameText;
            private TextView readText;
            private TextView contentText;
            private TextView timeText;
        }
    }

    NoticeAdapter adapter;

    /**
     * Page number used by loadNextPage; it starts at 1 and is not changed by the code shown here.
     */
    int pageIndex = 1;

    /**
     * Always requests page 1 in the path, no matter what pageIndex holds.
     */
    final void loadFirstPage() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = "http://203.0.113.10:9888/MobileService.svc/PM_GetSysNoticeList/" + UserSession.getUserId()
                + "/1/10";
        request.needLogin = true;
        RequestManager.getInstance().send(this, request, firstPageCallback);
    }

    /**
     * For example, with pageIndex 2 the path ends in the user id, then 2, then 10.
     */
    final void loadNextPage() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = "http://203.0.113.10:9888/MobileService.svc/PM_GetSysNoticeList/" + UserSession.getUserId() + "/"
                + pageIndex + "/10";
        request.needLogin = true;
        RequestManager.getInstance().send(this, request, nextPageCallback);
    }

    /**
     * Callback instances are created once with the activity, so each request in this activity
     * reuses them.
     */
    private RequestCallback firstPageCallback = new NoticeFirstPageCallback(this);

    private RequestCallback nextPageCallback = new NoticeNextPageCallback(this);

    /**
     * Opens a confirmation dialog that the back key cannot dismiss but a touch outside can; only
     * the positive button has a listener, and it gets the pressed position.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new IosAlertDialog(SystemNoticeActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                .setTitle(getResources().getString(R.string.title_isdelete)).setMessage("你确定删除此公告吗？")
                .setPositiveButton(getResources().getString(R.string.yes_isdelete),
                        new NoticeDeleteConfirmListener(this, position))
                .setNegativeButton(getResources().getString(R.string.cancel_running_download), null).show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

}
