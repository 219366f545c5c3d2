/*
 * Builds a bottom-anchored popup that lists six fixed share targets in a grid and sends a tap on
 * one of them to a ShareHelper filled from a ShareInfo. The constructor inflates the layout and
 * picks its shape from compact: five columns and wrap-content height when true, or three columns
 * and full height when false. It then attaches the adapter and the cancel button. setShareInfo
 * loads the helper with title, image, text and URL, so it has to run before a target is tapped for
 * those values to be shared. show and dismiss check isShowing first, so calling either twice has
 * no further effect.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.share.ShareHelper;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.ShareInfo;

public class SharePopup implements View.OnClickListener{
    Context context;
    View contentLayout;
    RecyclerView recyclerView;
    TextView titleView;
    Button cancelButton;

    /**
     * Kept so createShareViewHolder can reuse it for every item.
     */
    LayoutInflater inflater = null;
    ShareAdapter adapter = null;

    PopupWindow popupWindow;
    ShareInfo shareInfo;
    ShareHelper shareHelper;
    private View anchorView;
    /**
     * The default true is overwritten by the constructor before initViews reads it.
     */
    boolean compact = true;

    public SharePopup(Context context, View anchorView, boolean compact) {
        this.context = context;
        this.anchorView = anchorView;
        this.compact = compact;
        initViews();
    }

    private void initViews() {
        shareHelper = new ShareHelper(context);

        inflater = LayoutInflater.from(context);
        // With a null root, the layout's own root size attributes are ignored, and the PopupWindow
        // constructor below sets the size.
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_share_popwin, null);
        contentLayout = popupView.findViewById(R.id.popup_content_layout);
        if(compact) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        recyclerView = (RecyclerView)popupView.findViewById(R.id.sharelayout_recycleview);
        titleView = (TextView) popupView.findViewById(R.id.popup_title);
        cancelButton = (Button) popupView.findViewById(R.id.cancel_button);

        // In full-height mode the popup covers the screen, so a touch whose raw Y is above the
        // content layout's top edge counts as a tap on the empty area. For example, content
        // starting at 1200 and a touch at 800 dismisses the popup. Returning false leaves the
        // event to other handlers.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("onTouch");
                // Dismiss when the touch lands above the content area
                int[] location = new int[2];
                contentLayout.getLocationInWindow(location);
                if(event.getRawY()<location[1]) {
                    dismiss();
                }
                return false;
            }
        });

        // The six items fill a row of five and a row of one in compact mode, or two rows of three
        // otherwise.
        if(compact) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
            recyclerView.setLayoutManager(gridLayoutManager);
        }else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        // Puts 30 dp, passed through DensityUtils.dpToPx, above every share item.
        recyclerView.addItemDecoration(new TopSpaceDecoration(DensityUtils.dpToPx(context,
                30)));

        adapter = new ShareAdapter();
        recyclerView.setAdapter(adapter);

        cancelButton.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * missing the leading '#'.
     */
    public void setContentBackgroundColor(String color) {
        contentLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * A null shareInfo throws on getTitle. The share type is set to 4 whatever the ShareInfo
     * holds.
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
            // anchorView only provides the window; the popup sits at the bottom with no offset.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the cancel button is registered with this listener; share items use
     * ShareItemClickListener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel_button:
                dismiss();
                break;
        }
    }

    /**
     * Because the Adapter type is raw, onBindViewHolder has to cast, which holds because every
     * holder comes from createShareViewHolder.
     */
    class ShareAdapter extends RecyclerView.Adapter{
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShareViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShareViewHolder(parent, viewType);
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            public ShareViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.share_image);
                titleView = (TextView) itemView.findViewById(R.id.share_title);
            }
        }

        public ShareViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
            // A null parent means RecyclerView supplies default layout params, and the item
            // layout's root size attributes are ignored.
            View view = inflater.inflate(R.layout.item_share, null);
            ShareViewHolder holder = new ShareViewHolder(view);
            return holder;
        }

        /**
         * Captures the adapter position at bind time, so cases 0 to 5 must stay aligned with
         * bindItem's icons and titles. Only copy-link (5) closes the popup; the other targets
         * leave it open.
         */
        class ShareItemClickListener implements View.OnClickListener{
            int position;
            public ShareItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                switch (position) {
                    case 0:
                        shareHelper.shareToWechat();
                        break;
                    case 1:
                        shareHelper.shareToWechatMoments();
                        break;
                    case 2:
                        shareHelper.shareToQq();
                        break;
                    case 3:
                        shareHelper.shareToQZone();
                        break;
                    case 4:
                        shareHelper.shareToWeibo();
                        break;
                    case 5:
                        shareHelper.copyUrl();
                        dismiss();
                        break;

                }
            }
        }

        /**
         * Positions outside 0 to 5 would leave a null drawable and an empty title, but
         * getItemCount keeps positions within that range. Both icon and title get the same new
         * listener, so a recycled holder loses its old position.
         */
        public void bindItem(ShareViewHolder holder, int position) {
            Drawable drawable = null;
            String title="";
            switch (position) {
                case 0:
                    drawable = ContextCompat.getDrawable(context, R.mipmap.weixin_zhibo);
                    title = "微信好友";
                    break;
                case 1:
                    drawable = ContextCompat.getDrawable(context, R.mipmap.pengyouquan_zhibo);
                    title = "朋友圈";
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(context, R.mipmap.qq_zhibo);
                    title = "QQ";
                    break;
                case 3:
                    drawable = ContextCompat.getDrawable(context, R.mipmap.zone_zhibo);
                    title = "QQ空间";
                    break;
                case 4:
                    drawable = ContextCompat.getDrawable(context, R.mipmap.weibo_zhibo);
                    title = "新浪微博";
                    break;
                case 5:
                    drawable = ContextCompat.getDrawable(context, R.mipmap.link);
                    title = "复制链接";
                    break;
            }
            holder.iconView.setImageDrawable(drawable);
            holder.titleView.setText(title);

            ShareItemClickListener listener = new ShareItemClickListener(position);
            holder.iconView.setOnClickListener(listener);
            holder.titleView.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            // Fixed at six to match the cases in bindItem and ShareItemClickListener.
            return 6;
        }
    }
}
