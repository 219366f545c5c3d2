/*
 * Checks that ADWebActivity loads the "adUrl" extra into its WebView and shows the "adTitle" extra
 * as its centre title.
 */
package com.gallaren.ui.activities.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ADWebActivityTest extends AppTestCase {

    @Test
    public void loadsTheAdsPageUnderItsTitle() {
        Intent intent = new Intent().putExtra("adUrl", "http://203.0.113.10:6687/res/pages/ad-filter-1.html")
                .putExtra("adTitle", "30秒唱歌赛");
        ADWebActivity activity = Robolectric.buildActivity(ADWebActivity.class, intent).setup().get();
        // The shadow records the last URL handed to the WebView, since a Robolectric WebView
        // renders no page.
        assertEquals("http://203.0.113.10:6687/res/pages/ad-filter-1.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("30秒唱歌赛", ((TextView) activity.findViewById(R.id.center_title)).getText().toString());
    }
}
