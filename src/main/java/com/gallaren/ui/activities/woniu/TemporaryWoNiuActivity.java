package com.gallaren.ui.activities.woniu;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.ui.base.BaseFragmentActivity;
import com.gallaren.ui.fregments.WoniuCacheFregments;

/**
 * The downloads kept on this device (WoniuCacheFregments), with their number in the title.
 */
public class TemporaryWoNiuActivity extends BaseFragmentActivity {

    /** the screen while it is open, so the cache list can have its count refreshed */
    private static TemporaryWoNiuActivity current;

    TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_woniu_temporary;
    }

    @Override
    protected void setupViews() {
        titleText = (TextView) findViewById(R.id.tv_temporarywoniu_title);
        findViewById(R.id.tv_temporarywoniu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mFragmentManager.findFragmentById(R.id.layout_temporarywoniu_content) == null) {
            mFragmentManager.beginTransaction().add(R.id.layout_temporarywoniu_content, new WoniuCacheFregments()).commit();
        }
    }

    @Override
    protected void initialized() {
        current = this;
        refreshCacheCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    /**
     * Shows the number of downloads in the title, when the screen is open.
     */
    public static void refreshCacheCount() {
        TemporaryWoNiuActivity activity = current;
        if (activity == null) {
            return;
        }
        DownloadHelper helper = new DownloadHelper(activity.getContentResolver(), activity.getPackageName());
        helper.setAccessAllDownloads(true);
        Cursor cursor = helper.query(new DownloadHelper.DownloadQuery().setOnlyIncludeVisible(true));
        int count = cursor.getCount();
        cursor.close();
        activity.titleText.setText(activity.getString(R.string.woniu_cache_title, count));
    }
}
