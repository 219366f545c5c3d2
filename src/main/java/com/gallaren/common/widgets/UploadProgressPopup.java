/*
 * Shows a full-screen popup with a circular progress view and a status line while an upload runs,
 * then switches to a finished state with share icons and a finish button. Callers push values
 * through setProgress and setStatusText and call showSuccess at the end. setShareInfo copies a
 * ShareInfo into the ShareHelper that each share icon calls. The finish button closes the popup,
 * opens MyWorksActivity and finishes the hosting activity.
 */
package com.gallaren.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eralp.circleprogressview.CircleProgressView;
import com.gallaren.R;
import com.gallaren.activity.works.MyWorksActivity;
import com.gallaren.common.share.ShareHelper;
import com.gallaren.model.bean.ShareInfo;

public class UploadProgressPopup implements View.OnClickListener{
    Context context;

    ImageView wechatIcon;
    ImageView wechatCircleIcon;
    ImageView weiboIcon;
    ImageView qqIcon;
    ImageView qqZoneIcon;
    ImageView successIcon;

    Button finishButton;

    CircleProgressView progressView;
    TextView statusText;

    LinearLayout bottomLayout;

    /**
     * Assigned in initViews; the popup view itself is inflated through a separate
     * LayoutInflater.from call.
     */
    LayoutInflater inflater = null;

    PopupWindow popupWindow;
    ShareInfo shareInfo;
    ShareHelper shareHelper;
    private View anchorView;

    public UploadProgressPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        initViews();
    }

    private void initViews() {
        shareHelper = new ShareHelper(context);

        inflater = LayoutInflater.from(context);
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_upload_progress, null);

        progressView = (CircleProgressView) popupView.findViewById(R.id.circle_progress_view);

        successIcon = (ImageView) popupView.findViewById(R.id.success_imageview);
        finishButton = (Button) popupView.findViewById(R.id.finish_button);
        statusText = (TextView) popupView.findViewById(R.id.publisting_status);
        wechatIcon = (ImageView) popupView.findViewById(R.id.share_wechat);
        wechatCircleIcon = (ImageView) popupView.findViewById(R.id.share_wechatcircle);
        weiboIcon = (ImageView) popupView.findViewById(R.id.share_weibo);
        qqIcon = (ImageView) popupView.findViewById(R.id.share_qq);
        qqZoneIcon = (ImageView) popupView.findViewById(R.id.share_qqzone);
        bottomLayout = (LinearLayout) popupView.findViewById(R.id.bottom_layout);

        finishButton.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        wechatCircleIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        qqZoneIcon.setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // Outside touches do not close this popup; the finish button calls dismiss().
        popupWindow.setOutsideTouchable(false);

        progressView.setTextEnabled(true);
        progressView.setInterpolator(new AccelerateDecelerateInterpolator());
        // The arc starts at 45 degrees.
        progressView.setStartAngle(45);

        // Starts an animated fill to 85 over 2000 ms as soon as the popup is built, before any
        // real progress is reported.
        progressView.setProgressWithAnimation(85f, 2000);
        // Both callbacks are empty, so animation events change nothing.
        progressView.addAnimationListener(new com.eralp.circleprogressview.ProgressAnimationListener() {
            @Override
            public void onValueChanged(float value) {

            }

            @Override
            public void onAnimationEnd() {

            }
        });
    }

    public void setStatusText(String status) {
        statusText.setText(status);
    }

    /**
     * Passes the value straight to the CircleProgressView, on the same scale as the 85 used in
     * initViews.
     */
    public void setProgress(float i) {
        progressView.setProgress(i);
    }

    /**
     * Same mapping as SharePopup: share type is always 4, and a null shareInfo throws on getTitle.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        shareHelper.setTitle(shareInfo.getTitle());
        shareHelper.setImageUrl(shareInfo.getImage());
        shareHelper.setText(shareInfo.getDescription());
        shareHelper.setUrl(shareInfo.getUrl());
        shareHelper.setShareType(4);
    }

    public void show() {
        if(!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Swaps to the finished look: fixed status text in the theme color, percentage text hidden,
     * success icon and bottom layout shown. It neither dismisses the popup nor touches the
     * progress value.
     */
    public void showSuccess(){
        statusText.setText("发布成功");
        progressView.setTextEnabled(false);
        successIcon.setVisibility(View.VISIBLE);
        statusText.setTextColor(context.getResources().getColor(R.color.theme_color));
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.finish_button:
                dismiss();
                // Starts MyWorksActivity and then finishes the current one; the popup's context
                // must be an Activity for the cast to work.
                context.startActivity(new Intent(context, MyWorksActivity.class));
                ((Activity)context).finish();
                break;
            // Each share icon calls the helper directly, using whatever setShareInfo last loaded
            // into it.
            case R.id.share_wechat:
                shareHelper.shareToWechat();
                break;
            case R.id.share_wechatcircle:
                shareHelper.shareToWechatMoments();
                break;
            case R.id.share_weibo:
                shareHelper.shareToWeibo();
                break;
            case R.id.share_qq:
                shareHelper.shareToQq();
                break;
            case R.id.share_qqzone:
                shareHelper.shareToQZone();
                break;

        }
    }
}
