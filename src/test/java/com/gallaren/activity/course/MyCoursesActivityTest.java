/*
 * Checks the logged-in user's course list: user 1's three courses load into the RecyclerView, and
 * the first card shows course 1's title and opens the star-course detail with id "1". The back
 * button finishes the screen.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallaren.R;
import com.gallaren.common.util.Keys;

import org.junit.Test;

/** The logged-in user's courses with their progress; a tap opens the course. */
public class MyCoursesActivityTest extends CourseWorksTestCase {

    @Test
    public void listsTheUsersCoursesAndOpensOne() throws Exception {
        login(1);
        final MyCoursesActivity a = start(MyCoursesActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.content_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The RecyclerView is measured and laid out by hand at 1080×1920. Without a layout pass it
        // binds no view holders, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(allText(first).contains("吉他弹唱进阶"));

        // The whole card is the click target, not a child view.
        first.performClick();

        Intent next = nextStarted();
        assertEquals(MasterCourseDetailActiviy.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(Keys.IntentKeys.courseId));
    }

    @Test
    public void theBackButtonClosesTheScreen() throws Exception {
        // No login is needed; the back button finishes the screen whatever the data.
        MyCoursesActivity a = start(MyCoursesActivity.class, new Intent());
        a.findViewById(R.id.back_button).performClick();
        assertTrue(a.isFinishing());
    }
}
