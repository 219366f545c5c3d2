/*
 * Lets the user pick one video from the device's external media store and returns its file path to
 * the caller. initData sets up the title bar and a two-column grid whose adapter shares the videos
 * list, then loadVideos fills that list from a MediaStore query. Pressing the right title action
 * reads the adapter's selected position and, if one is set, finishes with RESULT_OK and the path
 * under Keys.IntentKeys.keyString.
 */
package com.gallaren.activity.bbs;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.VideoListAdapter;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.GridSpacingDecoration;
import com.gallaren.model.bean.VideoInfo;

import java.util.ArrayList;

public class VideoPickerActivity extends TitleBarActivity {

    RecyclerView recyclerView;
    VideoListAdapter adapter = null;
    /**
     * Shared with the adapter and filled in place by loadVideos; the adapter's selected position
     * indexes into it.
     */
    ArrayList<VideoInfo> videos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_picker;
    }

    @Override
    protected void initData(Bundle bundle) {
        setLeftIcon(R.mipmap.back);
        setLeftText(getString(R.string.choose_video));
        setRightText(getString(R.string.ensure));
        setRightTextColor(getResources().getColor(R.color.theme_color));

        recyclerView = (RecyclerView) findViewById(R.id.video_picker);

        // Two columns, with a 2 dp gap converted to pixels for the spacing decoration.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(this, 2.0F)));
        adapter = new VideoListAdapter(this, videos);
        recyclerView.setAdapter(adapter);

        // Fills videos synchronously before initData returns.
        loadVideos();
    }

    @Override
    protected void onRightClick() {
        if (null != adapter) {
            int selected = adapter.getSelectedPosition();
            // -1 means nothing is selected, so the tap does nothing and the screen stays open.
            if (selected == -1) {
                return;
            }
            VideoInfo video = videos.get(selected);
            Intent intent = new Intent();
            intent.putExtra(Keys.IntentKeys.keyString, video.filePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void loadVideos(){
        // The loop below reads DATA, _ID, TITLE and MIME_TYPE through their indices 0 to 3 in this
        // array, so the order matters.
        String[] thumbColumns = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE
        };
        // No selection, arguments or sort order, so every external video comes back in the
        // provider's default order; managedQuery ties the cursor to the activity's lifecycle.
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thumbColumns, null, null, null);
        // moveToFirst is false for an empty result, which leaves videos empty.
        if(cursor.moveToFirst()) {
            do {
                VideoInfo track = new VideoInfo();
                track.filePath = cursor.getString(cursor.getColumnIndexOrThrow(thumbColumns[0]));
                track.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(thumbColumns[3]));
                track.title = cursor.getString(cursor.getColumnIndexOrThrow(thumbColumns[2]));
                track.setId(cursor.getInt(cursor.getColumnIndexOrThrow(thumbColumns[1])));
                videos.add(track);
            } while (cursor.moveToNext());
        }
    }
}
