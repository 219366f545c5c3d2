/*
 * Starts AdWebviewActivity with IntentKeys extras. Through Robolectric's WebView shadow it checks
 * which URL was loaded and which bar views are visible, and that the left button finishes the
 * activity.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.share.ShareData;
import com.gallaren.common.util.IntentKeys;

import org.junit.Test;

/** An ad's web page; with share data its bar shows the title and a share button. */
public class AdWebviewActivityTest extends CourseWorksTestCase {

    @Test
    public void loadsThePageWithoutABarWhenThereIsNothingToShare() throws Exception {
        AdWebviewActivity a = start(AdWebviewActivity.class, new Intent()
                .putExtra(IntentKeys.Extra.URL, "https://api.students.example/share/course/1"));
        // getLastLoadedUrl on the shadow records the URL passed to loadUrl. This confirms the
        // extra reached the web view unchanged, without any network request.
        assertEquals("https://api.students.example/share/course/1",
                shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.topbar_base).getVisibility());

        // The left button still finishes the activity while the bar is GONE, because performClick
        // works on a hidden view.
        a.findViewById(R.id.leftButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withShareDataTheBarShowsTheTitleAndTheShareButton() throws Exception {
        // An empty ShareData is passed. Its presence, not its contents, is what this test ties to
        // the visible bar.
        ShareData share = new ShareData();
        AdWebviewActivity a = start(AdWebviewActivity.class, new Intent()
                .putExtra(IntentKeys.Extra.URL, "https://api.students.example/share/course/1")
                .putExtra(IntentKeys.Extra.TITLE, "吉他弹唱进阶").putExtra(IntentKeys.Extra.PARCEL_DATA, share));
        assertEquals(View.VISIBLE, a.findViewById(R.id.topbar_base).getVisibility());
        assertEquals("吉他弹唱进阶", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rightButton).getVisibility());
    }
}
