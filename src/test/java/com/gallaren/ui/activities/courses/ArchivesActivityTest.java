/*
 * Opens ArchivesActivity with the archive given as HTML in "strArchives" and checks that its text
 * shows without tags and that the title reads 简介.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArchivesActivityTest extends AppTestCase {

    @Test
    public void showsTheArchiveTextWithoutItsMarkup() {
        Intent intent = new Intent().putExtra("strArchives", "<p>民谣歌手，代表作《成都》。</p>")
                .putExtra("IntroducePhotoUrl", "http://203.0.113.10:6687/res/images/star-2-intro.png");
        ArchivesActivity activity = Robolectric.buildActivity(ArchivesActivity.class, intent).setup().get();
        assertEquals("民谣歌手，代表作《成都》。",
                ((TextView) activity.findViewById(R.id.tv_archives_archive)).getText().toString().trim());
        assertEquals("简介", ((TextView) activity.findViewById(R.id.center_title)).getText().toString());
    }
}
