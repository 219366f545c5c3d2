/*
 * Shows the signed-in user's private-message conversations in a pull-to-refresh list, 10 per page,
 * fetched with HttpHelper.get. Tapping a row asks the server to mark it read when its isRead is 0,
 * then opens IMailSoleActivity for the other party; a long press opens a menu offering reply and
 * delete. Requests, refreshes and menu taps are handled by separate callback and listener classes
 * that are given this activity and, where needed, a row position. parseInfo turns a JSON string
 * into MessageIMailInfo, or null if parsing fails. The adapter holds the rows and supports
 * replacing, appending and removing one row.
 */
package com.gallaren.ui.activities.woniu.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpHelper;
import com.gallaren.models.bean.MessageIMailData;
import com.gallaren.models.bean.MessageIMailInfo;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信
 */
public class IMailActivity extends TitleBaseActivity implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /** 翻页 **/
    int pageIndex = 1;

    /**
     * Pull-to-refresh wrapper; the ListView that receives the adapter and click listeners comes
     * from getRefreshableView.
     */
    PullToRefreshListView listView;

    IMailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_imail;
    }

    @Override
    protected void setupViews() {

        setTitle(R.string.message_imail);
        listView = (PullToRefreshListView) findViewById(R.id.list_imail_message);

        // The adapter is created before the listeners that could reach it.
        adapter = new IMailAdapter(this);

        listView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.pull_to_refresh_pull_up));

        listView.setOnRefreshListener(new IMailRefreshListener(this));

        listView.getRefreshableView().setAdapter(adapter);
        // Both handlers subtract 1 from the list position they receive before using it as an
        // adapter index.
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
    }

    @Override
    protected void initialized() {

        loadFirstPage();
    }


    //------------------------------------------------------------------------------------

    /**
     * 获取私信列表（每页10条）
     */

    final void loadFirstPage() {
        // Path is user id, page 1, 10 per page.
        String url = "http://203.0.113.10:9888/MobileService.svc/PM_GetList/" + UserSession.getUserId() + "/1/10";
        // 日志中不输出用户凭据
        LogUtil.i("http://203.0.113.10:9888/MobileService.svc/PM_GetList/***/1/10");
        HttpHelper.get(url, this, new IMailLoadCallback(this));
    }

    final void loadNextPage(){
        // Uses pageIndex as the page number; pageIndex 2 gives a path ending in
        // /PM_GetList/<userId>/2/10.
        String url = "http://203.0.113.10:9888/MobileService.svc/PM_GetList/" + UserSession.getUserId() + "/" + pageIndex + "/10";
        HttpHelper.get(url, this, new IMailMoreCallback(this));
    }

    //------------------------------------------------------------------------------------

    /**
     * 标记私信已读
     */
    final void markAsRead(int position) {
        // Path carries the current user id and the row's fromUserId; the row position is handed to
        // IMailReadCallback together with this activity.
        String url = "http://203.0.113.10:9888/MobileService.svc/PM_Readed/" + UserSession.getUserId() + "/" + adapter.getDataAt(position).getFromUserId();
        HttpHelper.get(url, this,new IMailReadCallback(this, position) );
    }

    //------------------------------------------------------------------------------------

    /**
     * 删除与某用户的私信会话
     */
    final void deleteMessage(int position){
        // Keys the deletion on the row's interactsUserId, not on the fromUserId that markAsRead
        // uses; the position goes to IMailDeleteCallback.
        String url = "http://203.0.113.10:9888/MobileService.svc/PM_DeletedList/" + UserSession.getUserId() + "/"
                + adapter.getDataAt(position).getInteractsUserId();
        HttpHelper.get(url, this, new IMailDeleteCallback(this, position) );
    }

    //------------------------------------------------------------------------------------

    /**
     * 私信列表适配器
     */
    class IMailAdapter extends BaseAdapter {

        Context context;

        /**
         * Null until set; getCount reports 0 for null, but getDataAt, getView and removeAt index
         * it directly.
         */
        List<MessageIMailData> items = null;

        public IMailAdapter(Context context) {
            this.context = context;
        }

        public IMailAdapter(List<MessageIMailData> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getDataAt(position);
        }

        public MessageIMailData getDataAt(int position) {
            // Precondition: items is set and 0 <= position < getCount().
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh row is inflated and searched; the holder kept in the tag lets a
            // recycled row skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_imail, null);

                holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_item_imail_userpic);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_imail_name);
                holder.readView = (TextView) convertView.findViewById(R.id.tv_item_imail_read);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_imail_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_imail_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(items.get(position).getPhotoUrl(), holder
                            .avatar, NBApplication.headPicOptions); //显示用户头像

            // The "" prefix turns a null field into the text "null" instead of throwing; below,
            // isRead 1 hides the unread dot and any other value, including 0, shows it.
            holder.nameView.setText("" + items.get(position).getToUserName());                  // 名称
            // 未读小红点
            if (items.get(position).getIsRead() == 1)
                holder.readView.setVisibility(View.GONE);
            else
                holder.readView.setVisibility(View.VISIBLE);
            holder.contentView.setText("" + items.get(position).getContent());                  // 内容
            holder.timeView.setText("" + items.get(position).getSendDateTime());                // 时间

            // A new listener per bind, so each avatar knows its own row position.
            holder.avatar.setOnClickListener(new IMailAvatarClickListener(this, position));

            return convertView;
        }

        class ViewHolder {
            private CircleImageView avatar;                  // 用户头像
            private TextView  nameView;                      // 用户名称
            private TextView  readView;                      // 未读小红点
            private TextView  contentView;                   // 内容
            private TextView  timeView;                      // 时间
        }

        public List<MessageIMailData> getItems() {
            return items;
        }

        /**
         * Keeps the given list object itself and redraws.
         */
        public void setItems(List<MessageIMailData> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public void appendItems(List<MessageIMailData> items) {
            // With no list yet, an ArrayList is created first, so either setItems or appendItems
            // can bring the first page.
            if (this.items != null)
                this.items.addAll(items);
            else {
                this.items = new ArrayList<MessageIMailData>();
                this.items.addAll(items);
            }
            this.notifyDataSetChanged();
        }

        public void removeAt(int position) {
            // Precondition: items is set and position is a valid adapter index; the following rows
            // shift up by one.
            items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    //选中会话条目中的一项
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list position to an adapter index; a click reported at position 1 reads
        // adapter row 0.
        position = position -1;
        // The mark-read request goes out only for isRead 0, and the conversation screen opens
        // right away without waiting for its reply.
        if(adapter.getDataAt(position).getIsRead() == 0){
            markAsRead(position);
        }

            // If the current user sent the row's message, the other party is toUserId; otherwise
            // it is fromUserId. Both branches pass toUserName as the nickname.
            if (adapter.getDataAt(position).getFromUserId() == UserSession.getUserIdInt()) {
                startActivity(new Intent(this, IMailSoleActivity.class)
                        .putExtra("UserId", adapter.getDataAt(position).getToUserId())
                        .putExtra("UserNickName", adapter.getDataAt(position).getToUserName()));
            } else {
                startActivity(new Intent(this, IMailSoleActivity.class)
                        .putExtra("UserId", adapter.getDataAt(position).getFromUserId())
                        .putExtra("UserNickName", adapter.getDataAt(position).getToUserName()));
            }
        }

    //对话条目长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same shift by one as in onItemClick, so the menu listeners get an adapter index.
        position = position -1;
        // setContentView is called after show, once the dialog's window has been built, so the
        // menu layout replaces the dialog's own content.
        final AlertDialog menuDialog = new AlertDialog.Builder(this).create();
        menuDialog.show();
        menuDialog.getWindow().setContentView(R.layout.layout_comment_menu);
        // Reply and delete listeners each get the dialog and the row position.
        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_huifu)
                .setOnClickListener(new IMailReplyClickListener(this, menuDialog, position));
        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_shanchu)
                .setOnClickListener(new IMailDeleteClickListener(this, menuDialog, position));

        // The copy and report entries and their companion views are hidden, leaving only reply and
        // delete.
        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_fuzhi).setVisibility(View.GONE);
        menuDialog.getWindow().findViewById(R.id.v_comment_menu_fuzhi).setVisibility(View.GONE);
        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_jubao).setVisibility(View.GONE);
        menuDialog.getWindow().findViewById(R.id.v_comment_menu_jubao).setVisibility(View.GONE);
        return true;
    }

    //------------------------------------------------------------------------------------

    MessageIMailInfo parseInfo(String info) {
        // Any exception from fastjson is caught and logged, so callers get null instead of an
        // exception.
        MessageIMailInfo resp = null;
        try {
            resp = JSON.parseObject(info, MessageIMailInfo.class);
        } catch(Exception e) {
            e.printStackTrace();
            Log.i("error", "---->解析出错");
        }
        return resp;
    }
}
