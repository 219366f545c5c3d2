/*
 * Binds song recommendations to rows that show cover art, song name, user name, filter type and
 * praise count, plus a play or pause icon. The playing row is tracked by two fields set from
 * outside through setPlayPosition and setPlaySongStatus, each of which redraws the list. Rows are
 * recycled through a holder stored in the row's tag, so the child views are looked up once per
 * inflated row.
 */
package com.gallaren.models.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.FilterRecommendData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowFilterAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Index of the playing row. It is only read while isPlaySong is true and starts at 0.
     */
    private int Position;
    private boolean isPlaySong;
    private LayoutInflater mLayoutInflater = null;
    private List<FilterRecommendData> mDataList = null;

    /**
     * A null list becomes an empty ArrayList, so getCount never sees null. A non-null list is kept
     * by reference, so clearNews and later changes act on the caller's list.
     */
    public ShowFilterAdapter(Context context, List<FilterRecommendData> list) {
        mContext = context;
        if (list != null) {
            mDataList = list;
        } else {
            mDataList = new ArrayList<FilterRecommendData>();
        }
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public FilterRecommendData getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShowFilterHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false keeps the layout's own
            // LayoutParams while leaving the ListView to attach the row.
            convertView = mLayoutInflater.inflate(R.layout.item_show_filter_work, parent, false);
            holder = new ShowFilterHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShowFilterHolder) convertView.getTag();
        }
        FilterRecommendData data = mDataList.get(position);
        // Each text or image field is written only when its value is non-empty, so an empty value
        // leaves whatever the recycled row showed before.
        if (!TextUtils.isEmpty(data.getSongPIC())) {
            ImageLoader.getInstance().displayImage(data.getSongPIC(), holder.mIvAlbumPic, NBApplication.options);
        }

        if (!TextUtils.isEmpty(data.getSongName())) {
            holder.mTvSongName.setText(data.getSongName());
        }

        if (!TextUtils.isEmpty(data.getUserName())) {
            holder.mTvUserName.setText(data.getUserName());
        }

        if (!TextUtils.isEmpty(data.getMusicFilterName())) {
            holder.mTvSongType.setText(data.getMusicFilterName());
        }

        holder.mTvPraiseNum.setText(data.getPraiseCount() + "");
        // Only one row shows the pause icon. With isPlaySong true and Position 3, row 3 gets
        // record_ex_cover_pause and every other row gets the play icon; with isPlaySong false, all
        // rows show play.
        if (isPlaySong) {
            if (position == Position) {
                holder.mIvSongPlay.setImageResource(R.drawable.record_ex_cover_pause);
            } else {
                holder.mIvSongPlay.setImageResource(R.drawable.record_ex_cover_play);
            }
        } else {
            holder.mIvSongPlay.setImageResource(R.drawable.record_ex_cover_play);
        }
        return convertView;
    }

    /**
     * 清空列表并填入新数据，重新刷新
     */
    public void clearNews(List<FilterRecommendData> list) {
        // Clears and refills the existing list in place rather than swapping the reference. The
        // list argument must not be null.
        mDataList.clear();
        for (int i = 0; i < list.size(); i++) {
            mDataList.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * 设置播放的游标
     */
    public void setPlayPosition(int Position) {
        this.Position = Position;
        notifyDataSetChanged();
    }

    /**
     * 设置是否播放歌曲
     */
    public void setPlaySongStatus(boolean isPlaySong) {
        this.isPlaySong = isPlaySong;
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once when a row is inflated; getView then reuses the holder
     * through the row's tag.
     */
    private class ShowFilterHolder {

        private TextView mTvSongName = null;
        private ImageView mIvSongPlay = null;
        private ImageView mIvAlbumPic = null;
        private TextView mTvSongType = null;
        private TextView mTvPraiseNum = null;
        private TextView mTvUserName = null;

        public ShowFilterHolder(View view) {
            mIvAlbumPic = (ImageView) view.findViewById(R.id.iv_item_filterwork_pic);
            mIvSongPlay = (ImageView) view.findViewById(R.id.iv_item_filterwork_play);
            mTvSongName = (TextView) view.findViewById(R.id.tv_item_filterwork_songname);
            mTvUserName = (TextView) view.findViewById(R.id.tv_item_filterwork_username);
            mTvSongType = (TextView) view.findViewById(R.id.tv_item_filterwork_songtype);
            mTvPraiseNum = (TextView) view.findViewById(R.id.tv_item_filterwork_praisenum);
        }
    }
}
