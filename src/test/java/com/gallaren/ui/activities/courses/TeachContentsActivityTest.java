/*
 * Checks that TeachContentsActivity shows the keyword, star name and teaching point of a
 * CourseTeachDeData handed to it in the intent, with no server call involved.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.CourseTeachDeData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeachContentsActivityTest extends AppTestCase {

    @Test
    public void showsTheTeachingContentItIsGiven() {
        CourseTeachDeData data = new CourseTeachDeData();
        data.setKeyWord("成都 吉他弹唱");
        data.setStarName("赵雷");
        data.setTeachPoint("<b>扫弦</b>要稳");
        Bundle bundle = new Bundle();
        // The data goes in as a Serializable under "TeachContent", inside a Bundle stored under
        // "TeachContentBundle".
        bundle.putSerializable("TeachContent", data);
        TeachContentsActivity activity = Robolectric.buildActivity(TeachContentsActivity.class,
                new Intent().putExtra("TeachContentBundle", bundle)).setup().get();
        assertEquals("成都 吉他弹唱", ((TextView) activity.findViewById(R.id.tv_teachcontent_songname)).getText().toString());
        assertEquals("赵雷", ((TextView) activity.findViewById(R.id.tv_teachcontent_starname)).getText().toString());
        // The point is given as HTML and the expected text lacks the bold tags, so the view
        // renders the markup rather than showing it raw.
        assertEquals("扫弦要稳", ((TextView) activity.findViewById(R.id.tv_teachcontent_point)).getText().toString());
    }
}
