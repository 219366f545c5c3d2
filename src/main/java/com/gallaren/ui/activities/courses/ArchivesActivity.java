/*
 * Shows an introduction screen made of a photo loaded by URL and an HTML-formatted text, both read
 * from the launching intent's "IntroducePhotoUrl" and "strArchives" extras, under a fixed title.
 * Analytics for the page start on resume and end on pause under one page name.
 */
package com.gallaren.ui.activities.courses;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.utils.MobclickAgentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArchivesActivity extends TitleBaseActivity {
    private ImageView photoView;
    private TextView archiveView;
    private String photoUrl;
    private String archivesHtml;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courses_archives;
    }

    @Override
    protected void setupViews() {
        setTitleText(getResources().getString(R.string.teach_introduce));
        // Both extras are read here, so the caller must supply them; StarDetailsActivity passes
        // its cached archive text and photo URL.
        archivesHtml = getIntent().getStringExtra("strArchives");
        photoUrl = getIntent().getStringExtra("IntroducePhotoUrl");
        archiveView = (TextView) findViewById(R.id.tv_archives_archive);
        photoView = (ImageView) findViewById(R.id.iv_archives_pic);
        ImageLoader.getInstance().displayImage(photoUrl, photoView, NBApplication.options);
        // Html.fromHtml turns tags in the text into styled spans instead of showing them as
        // literal characters.
        archiveView.setText(Html.fromHtml(archivesHtml));
    }

    @Override
    protected void initialized() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("Introduction_Page");
        MobclickAgentUtil.onResumeDuration(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("Introduction_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }
}
