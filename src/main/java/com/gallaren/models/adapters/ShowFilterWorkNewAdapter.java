/*
 * Fills a two-column grid of song works. Each cell shows the author's photo and name, a square
 * cover sized from the screen width, the song name, filter type and creation time, and a praise
 * checkbox with its count. Tapping the checkbox sends a praise request for that item's show id
 * and, on a successful reply, flips the item's praise flag and count in the list and redraws.
 * Tapping the author block opens that user's profile unless it is the signed-in user. A play or
 * pause icon marks the playing cell, chosen from isShowPlay and showPos set by the caller.
 */
package com.gallaren.models.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.media.video.DensityUtil;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.ui.activities.woniu.OtherUserActivity;
import com.gallaren.ui.dialog.LoginDialogHelper;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowFilterWorkNewAdapter extends BaseAdapter {

    Activity mContext;
    /**
     * Held by reference when non-null, so clearNews and addNews also change the list the caller
     * passed in.
     */
    List<FilterRecommendData> mRecommendDatas;
    private LayoutInflater mLayoutInflater;
    /**
     * Together with showPos, picks the one cell drawn with a pause icon. The setters do not
     * redraw, so callers must call notifyDataSetChanged after them.
     */
    private boolean isShowPlay;
    private int showPos;

    public ShowFilterWorkNewAdapter(Activity context, List<FilterRecommendData> recommendDatas) {
        mContext = context;
        if (recommendDatas == null) {
            mRecommendDatas = new ArrayList<FilterRecommendData>();
        } else {
            mRecommendDatas = recommendDatas;
        }
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mRecommendDatas.size();
    }

    @Override
    public FilterRecommendData getItem(int position) {
        return mRecommendDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WorkNewHolder workNewHolder;
        // A recycled cell is reused only if it carries a holder tag, which the WorkNewHolder
        // constructor sets; otherwise a fresh cell is inflated.
        if (convertView != null && convertView.getTag() != null) {
            workNewHolder = (WorkNewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_30s_grid_hotornew, null);
            workNewHolder = new WorkNewHolder(convertView);
        }
        if (!StringUtil.isNullOrEmpty(mRecommendDatas.get(position).getPhotoUrl())) {
            ImageLoader.getInstance().displayImage(mRecommendDatas.get(position).getPhotoUrl(), workNewHolder.ivUserPic, NBApplication.options);
        }
        if (workNewHolder.ivSongPic != null) {
            // Sizes the cover as a square, half the screen width after spacing. If dip2px returns
            // 30 for 10dp, itemSpace is 30*2+20 = 80, and on a 1080-pixel screen each cover is
            // (1080-80)/2 = 500 pixels wide and high.
            int paddingLeft = DensityUtil.dip2px(mContext, 10);
            int itemSpace = paddingLeft * 2 + 20;
            int widthValue = (NBApplication.screenWidth - itemSpace) / 2;
            ViewGroup.LayoutParams lp = workNewHolder.ivSongPic.getLayoutParams();
            lp.width = widthValue;
            lp.height = widthValue;
            workNewHolder.ivSongPic.setLayoutParams(lp);
        }
        if (!StringUtil.isNullOrEmpty(mRecommendDatas.get(position).getSongPIC())) {
            // The cover's tag is set to the image URL, or to the default drawable id when the URL
            // is empty.
            workNewHolder.ivSongPic.setTag(mRecommendDatas.get(position).getSongPIC());
            ImageLoader.getInstance().displayImage(mRecommendDatas.get(position).getSongPIC(), workNewHolder.ivSongPic, NBApplication.options);
        } else {
            workNewHolder.ivSongPic.setTag(R.drawable.record_ex_default_cover);
            workNewHolder.ivSongPic.setImageResource(R.drawable.record_ex_default_cover);
        }
        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        workNewHolder.tvSongSinger.setText(mRecommendDatas.get(position).getUserName() + "");
        // Grade 2 adds a small icon at the right of the author name. Other grades clear it, which
        // matters because cells are recycled.
        if (mRecommendDatas.get(position).getUserGrade() == 2) {
            workNewHolder.tvSongSinger.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_vip_xiao, 0);
        } else {
            workNewHolder.tvSongSinger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        workNewHolder.tvSongName.setText(mRecommendDatas.get(position).getSongName() + "");
        workNewHolder.tvSongName.setTag(mRecommendDatas.get(position).getMusicFilter_ShowID());
        workNewHolder.tvSongType.setText(mRecommendDatas.get(position).getMusicFilterName() + "");
        workNewHolder.tvSongTime.setText(mRecommendDatas.get(position).getCreateTime() + "");
        workNewHolder.cbSongParise.setText(mRecommendDatas.get(position).getPraiseCount() + "");
        // The checked state always comes from the data, so a redraw undoes any toggle the click
        // made on its own.
        workNewHolder.cbSongParise.setChecked(mRecommendDatas.get(position).isPraise());
        //点赞
        workNewHolder.cbSongParise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener captures position, so a click acts on the item that was bound when
                // the cell was last drawn. Each bind replaces the previous listener.
                if (UserSession.isLogin()) {
                    LogUtil.d("music_id = "
                            + mRecommendDatas.get(position).getMusicFilter_ShowID());

                    // The request path is the service base, then the user key, then the item's
                    // show id.
                    String url = "http://203.0.113.10:9888/MobileService.svc/MF_AddShowPraise/" + UserSession.getUserKey() + "/"
                            + mRecommendDatas.get(position).getMusicFilter_ShowID();
                    RequestManager.request(url, mContext, new HttpResponseCallback() {

                        @Override
                        public void requestSuccess(String jsonData) {
                            AddAndDeleteInfo info = AddAndDeleteInfo
                                    .getAddAndDeleteInfo(jsonData);
                            // Only a parsed reply with status true changes the data. A praised
                            // item becomes unpraised with its count lowered by one, for example 5
                            // to 4, and an unpraised item becomes praised, 5 to 6.
                            if (info != null) {
                                if (info.isStatus()) {
                                    if (mRecommendDatas.get(position).isPraise()) {
                                        mRecommendDatas.get(position).setIsPraise(false);
                                        mRecommendDatas.get(position).setPraiseCount(
                                                mRecommendDatas.get(position).getPraiseCount() - 1);
                                    } else {
                                        mRecommendDatas.get(position).setIsPraise(true);
                                        mRecommendDatas.get(position).setPraiseCount(
                                                mRecommendDatas.get(position).getPraiseCount() + 1);
                                    }
                                    ToastUtil.showShort(mContext, "" + info.getMsg());
                                }
                            }
                            // Redraws even when the reply is missing or refused, so each checkbox
                            // returns to the state stored in the data.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void requestError(VolleyError error) {

                        }
                    });
                } else {
                    // A guest's click has already ticked the box, so it is unticked before the
                    // login dialog appears.
                    workNewHolder.cbSongParise.setChecked(false);
                    LoginDialogHelper.showLoginDialog(mContext);
                }
            }
        });
        //点击用户头像进入其他用户的个人页面
        workNewHolder.layoutTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens OtherUserActivity with the author id under the "UserId" extra, but only
                // when the author is not the signed-in user.
                if (mRecommendDatas.get(position).getUserID() != UserSession.getUserId()) {
                    mContext.startActivity(new Intent(mContext, OtherUserActivity.class).putExtra(
                            "UserId", mRecommendDatas.get(position).getUserID()));
                }
            }
        });
        //正在播放的条目显示暂停图标
        if (isShowPlay) {
            if (showPos == position) {
                workNewHolder.ivPlayIcon.setImageResource(R.drawable.works_item_pause);
            } else {
                workNewHolder.ivPlayIcon.setImageResource(R.drawable.works_item_play);
            }
        } else {
            workNewHolder.ivPlayIcon.setImageResource(R.drawable.works_item_play);
        }
        return convertView;
    }

    /**
     * 清空列表并填入新数据，重新刷新
     */
    public void clearNews(List<FilterRecommendData> list) {
        // Refills the held list in place. The list argument must not be null.
        mRecommendDatas.clear();
        for (int i = 0; i < list.size(); i++) {
            mRecommendDatas.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items in order and redraws. Like clearNews, it needs a non-null list.
     */
    public void addNews(List<FilterRecommendData> list) {
        for (int i = 0; i < list.size(); i++) {
            mRecommendDatas.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    public void setShowPlay(boolean isShowPlay) {
        this.isShowPlay = isShowPlay;
    }

    public void setShowPos(int showPos) {
        this.showPos = showPos;
    }

    /**
     * Looks up each child view once and stores itself as the cell's tag, which getView relies on
     * to reuse the cell.
     */
    public class WorkNewHolder {
        public FrameLayout layout30sNeworhoyt;
        public LinearLayout layoutTop;
        public ImageView ivUserPic;
        public ImageView ivSongPic;
        public ImageView ivPlayIcon;
        public TextView tvSongSinger;
        public TextView tvSongName;
        public TextView tvSongType;
        public TextView tvSongTime;
        public CheckBox cbSongParise;

        public WorkNewHolder(View view) {
            layoutTop = ((LinearLayout) view.findViewById(R.id.works_detail_top_layout));
            ivUserPic = ((ImageView) view.findViewById(R.id.item_userpic));
            layout30sNeworhoyt = (FrameLayout) view.findViewById(R.id.framelayout_item_30s_neworhoyt);
            ivSongPic = (ImageView) view.findViewById(R.id.img_item_30s_neworhoyt_pic);
            ivPlayIcon = ((ImageView) view.findViewById(R.id.img_item_30s_neworhoyt_playbtn));
            tvSongSinger = ((TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_singer));
            tvSongName = ((TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_musicname));
            tvSongType = ((TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_musictype));
            tvSongTime = ((TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_time));
            cbSongParise = ((CheckBox) view.findViewById(R.id.cb_item_30s_parise));
            view.setTag(this);
        }

    }

}
