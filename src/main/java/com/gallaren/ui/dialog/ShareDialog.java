package com.gallaren.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallaren.common.share.ShareHelper;

/**
 * A share sheet at the bottom of the screen: WeChat, WeChat Moments, Weibo, QQ, QZone and copy
 * link, then cancel. Each target gets the title, the picture, the page link and its own text (the
 * Weibo text for Weibo, the WeChat text for the others); shareType is a ShareHelper type (3 for a
 * recorded work, 4 for a page). A target closes the sheet and hands the share to ShareHelper.
 */
public class ShareDialog extends PopupWindow {

    private static final String[] TARGETS = {"微信好友", "朋友圈", "新浪微博", "QQ", "QQ空间", "复制链接"};

    protected final Activity activity;
    private final ShareHelper shareHelper;
    private final int shareType;
    private String title;
    private String picUrl;
    private String weixinContent;
    private String weiboContent;
    private String shareUrl;
    private String audioPath;

    public ShareDialog(Activity activity, int shareType) {
        super(activity);
        this.activity = activity;
        this.shareType = shareType;
        this.shareHelper = new ShareHelper(activity);
        setContentView(createContent(activity));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A sheet sharing an exercise: its song name and duration as the text and url as the link.
     */
    public ShareDialog(Activity activity, String songName, String duration, String url) {
        this(activity, ShareHelper.TYPE_WEBPAGE);
        String text = TextUtils.isEmpty(duration) ? songName : songName + " " + duration;
        setShareContent(songName, null, text, text, url, null);
    }

    public void setShareContent(String title, String picUrl, String weixinContent, String weiboContent,
                                String shareUrl, String audioPath) {
        this.title = title;
        this.picUrl = picUrl;
        this.weixinContent = weixinContent;
        this.weiboContent = weiboContent;
        this.shareUrl = shareUrl;
        this.audioPath = audioPath;
    }

    /**
     * Shows the sheet at the bottom of the activity's window.
     */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private View createContent(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = null;
        for (int i = 0; i < TARGETS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (64 * density)));
            }
            TextView target = createText(context, TARGETS[i], "#333333");
            final int which = i;
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    share(which);
                }
            });
            row.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView cancel = createText(context, "取消", "#666666");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * density)));
        return root;
    }

    private TextView createText(Context context, String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void share(int which) {
        shareHelper.setTitle(title);
        shareHelper.setImageUrl(picUrl);
        shareHelper.setText(which == 2 ? weiboContent : weixinContent);
        // A recorded work links to its audio when there is no page link.
        shareHelper.setUrl(TextUtils.isEmpty(shareUrl) ? audioPath : shareUrl);
        shareHelper.setShareType(shareType);
        switch (which) {
            case 0:
                shareHelper.shareToWechat();
                break;
            case 1:
                shareHelper.shareToWechatMoments();
                break;
            case 2:
                shareHelper.shareToWeibo();
                break;
            case 3:
                shareHelper.shareToQq();
                break;
            case 4:
                shareHelper.shareToQZone();
                break;
            default:
                shareHelper.copyUrl();
                break;
        }
    }
}
