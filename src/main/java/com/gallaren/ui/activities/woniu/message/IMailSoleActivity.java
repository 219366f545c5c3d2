/*
 * Shows one private-message conversation with another user, whose id and nickname come from the
 * launching Intent as IMailActivity fills them. It loads the first page of messages, sends a new
 * message by POST when the input is not empty, and opens a long-press menu with delete, copy and
 * report entries. showPopMenu offers three preset choices and showReportDialog offers a text
 * input; each hands off to listener classes, and reportMessage posts a report with a reason. Each
 * request gets a callback object built with this activity and, where needed, a row position;
 * parseInfo turns JSON into MessageIMailSoleInfo, or null on failure.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpHelper;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.models.adapters.IMailSoleAdapter;
import com.gallaren.models.bean.MessageIMailSoleInfo;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.IosPopWin;
import com.gallaren.common.util.ToastUtil;

/**
 * 私信单独会话界面
 */
public class IMailSoleActivity extends TitleBaseActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Pull-to-refresh wrapper; the adapter and the long-click listener go on its inner ListView.
     */
    PullToRefreshListView listView;

    /**
     * Text of the message to send; onClick checks it is non-empty before sendMessage reads it.
     */
    EditText inputEdit;
    private TextView sendButton;

    /**
     * Adapter from the models package; getItem returns a typed row that deleteMessage and
     * reportMessage read.
     */
    IMailSoleAdapter adapter;

    /** 对方用户ID */
    private int userId;

    /** 每页条数 */
    int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_imailsole;
    }

    @Override
    protected void setupViews() {

        // The "" prefix makes a missing nickname extra show as "null" rather than throwing.
        setTitleText("" + getIntent().getStringExtra("UserNickName"));

        // Falls back to 0 when the Intent has no UserId extra.
        userId = getIntent().getIntExtra("UserId", 0);

        listView = (PullToRefreshListView) findViewById(R.id.list_imailsole_message);

        inputEdit = (EditText) findViewById(R.id.et_imailsole_edit);

        sendButton = (TextView) findViewById(R.id.tv_imailsole_send);
        sendButton.setOnClickListener(this);

        listView.setOnRefreshListener(new IMailSoleRefreshListener(this));

        adapter = new IMailSoleAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemLongClickListener(this);

    }

    @Override
    protected void initialized() {

        loadMessages();
    }


    //------------------------------------------------------------------------------------

    /**
     * 获取与对方用户的私信列表
     */

    final void loadMessages() {
        // Path is current user, other user, 0, page 1, pageSize; it reads UserId again from the
        // Intent, which gives the same value as the userId field. With other user 57 it ends in
        // /57/0/1/10.
        String url = "http://203.0.113.10:9888/MobileService.svc/PM_GetListByUser/" + UserSession.getUserId() + "/"
                + getIntent().getIntExtra("UserId", 0) + "/0/1/" + pageSize;
        HttpHelper.get(url,this, new IMailSoleLoadCallback(this) );
    }

    //------------------------------------------------------------------------------------

    /**
     * 发送私信
     */
    private void sendMessage(){
        // Form fields: token carries the current user id, toUserId the other party, content the
        // raw input text, and userSource the fixed value 1.
        RequestParams params = new RequestParams();
        params.put("token", UserSession.getUserId());
        params.put("toUserId", "" + userId);
        params.put("content", inputEdit.getText().toString());
        params.put("userSource", "1");
        HttpHelper.post("http://203.0.113.10:9888/MobileService.svc/PM_Send?", this,params,new IMailSoleSendCallback(this));
    }

    //------------------------------------------------------------------------------------

    /**
     * 删除私信
     */

    final void deleteMessage(int position) {
        // Targets a single message by its PMID; the position goes to IMailSoleDeleteCallback.
        String url = "http://203.0.113.10:9888/MobileService.svc/PM_Deleted/" + UserSession.getUserId()
                + "/" + adapter.getItem(position).getPMID();
        HttpHelper.get(url, this, new IMailSoleDeleteCallback(this, position));
    }

    //------------------------------------------------------------------------------------

    /**
     * 举报私信
     */
        final void reportMessage(int position, String reason) {
            // type 3 and an empty practiceId are fixed; toUserId is the sender of the reported
            // message.
            RequestParams params = new RequestParams();
            params.put("type", "3");
            params.put("toUserId", "" + adapter.getItem(position).getFromUserId());
            params.put("practiceId", "");
            // A logged-out user sends an empty reportUserId instead of an id.
            if (UserSession.isLoggedIn())
                params.put("reportUserId", "" + UserSession.getUserIdInt());
            else
                params.put("reportUserId", "");
            // content is the reported message's text and remark is the reason exactly as passed
            // in.
            params.put("content", "" + adapter.getItem(position).getContent());
            params.put("remark", reason);

            HttpHelper.post("http://203.0.113.10:9888/MobileService.svc/AddReport_2", this, params, new IMailSoleReportCallback(this));
        }


    //------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {

        // Only the send button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.tv_imailsole_send: // 发送私信
                // TextUtils.isEmpty checks only for zero length, so text made of spaces alone
                // still passes and is sent.
                if (!TextUtils.isEmpty(inputEdit.getText().toString()))
                    sendMessage();
                else
                    ToastUtil.showShort(this, "发送内容不能为空，请重新输入");
                break;
        }
    }

    MessageIMailSoleInfo parseInfo(String info) {
        // Any parse exception is caught and logged, so callers receive null.
        MessageIMailSoleInfo resp = null;
        try {
            resp = JSON.parseObject(info, MessageIMailSoleInfo.class);
        } catch(Exception e) {
            e.printStackTrace();
            Log.i("error", "---->解析出错");
        }
        return resp;
    }

    //------------------------------------------------------------------------------------

    /**
     * 对话条目长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list position to an adapter index before it reaches the menu listeners.
        position = position -1;
        final AlertDialog menuDialog = new AlertDialog.Builder(this).create();
        menuDialog.show();
        menuDialog.getWindow().setContentView(R.layout.layout_comment_menu);
        // Hides the reply entry and the v_comment_menu_shanchu view, leaving delete, copy and
        // report.
        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_huifu).setVisibility(View.GONE);
        menuDialog.getWindow().findViewById(R.id.v_comment_menu_shanchu).setVisibility(View.GONE);

        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_shanchu)
                .setOnClickListener(new IMailSoleDeleteClickListener(this, menuDialog, position));
        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_fuzhi)
                .setOnClickListener(new IMailSoleCopyClickListener(this, menuDialog, position));
        menuDialog.getWindow().findViewById(R.id.tv_comment_menu_jubao)
                .setOnClickListener(new IMailSoleReportClickListener(this, menuDialog, position));
        return true;
    }

    /**
     * 显示操作菜单
     */
    final void showPopMenu(int position) {
        // Three choices whose labels come from string resources, each with a listener given the
        // same position, followed by a cancel item.
        new IosPopWin(this).init()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addItem(getResources().getString(R.string.woniu_workplay_popItem1),
                        IosPopWin.SheetStyle.Blue,
                        new IMailSolePopItem1Listener(this, position))
                .addItem(getResources().getString(R.string.woniu_workplay_popItem2),
                        IosPopWin.SheetStyle.Blue,
                        new IMailSolePopItem2Listener(this, position))
                .addItem(getResources().getString(R.string.woniu_workplay_popItem3),
                        IosPopWin.SheetStyle.Blue,
                        new IMailSolePopItem3Listener(this, position))
                .addCancelItem(IosPopWin.SheetStyle.Blue)
                .show();
    }

    /**
     *
     * 显示举报输入对话框
     */
    final void showReportDialog(int position) {
        // The send listener receives the dialog and the position; the input starts empty.
        final IosAlertDialog dialog = new IosAlertDialog(this).init();
        dialog.setTitle(getResources().getString(R.string.woniu_workplay_dialogTitle))
                .setMessage("举报内容").setInputText("")
                .setPositiveButton(getResources().getString(R.string.wn_send),
                        new IMailSoleReportSendListener(this, dialog, position))
                .setNegativeButton(getResources().getString(R.string.dialog_btnno),
                        new IMailSoleReportCancelListener(this))
                .show();
    }



}
