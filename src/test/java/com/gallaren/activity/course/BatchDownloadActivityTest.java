/*
 * Starts the batch-download screen for course 1, read as user 2 from the stub server, and checks
 * which lesson rows can be ticked. It then checks that ticking the free lesson attaches a click
 * listener to the download button and unticking removes it.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.gallaren.R;
import com.gallaren.common.utils.Constants;
import com.gallaren.model.bean.MasterCourseDetailBean;

import org.junit.Test;

/** Picking several lessons of a course to download; paid lessons of an unpaid course stay locked. */
public class BatchDownloadActivityTest extends CourseWorksTestCase {

    @Test
    public void onlyTheFreeLessonsOfAnUnpaidCourseCanBePickedAndAPickEnablesTheDownload() throws Exception {
        String token = login(2).get("token").getAsString();
        // The course comes from the server's own answer with its lessons included and is handed
        // over whole as the COURSE_DETAIL extra.
        MasterCourseDetailBean course = bean(apiGet("v2/course/1?with=lessons", token).getAsJsonObject().get("course"),
                MasterCourseDetailBean.class);
        BatchDownloadActivity a = start(BatchDownloadActivity.class, new Intent().putExtra(Constants.ExtraKeys.COURSE_DETAIL, course));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.lessons_recycleview);
        assertEquals(4, list.getAdapter().getItemCount());
        // row() first lays the list out at 1080x1920, because a RecyclerView makes no view holders
        // before layout and findViewHolderForAdapterPosition would return null.
        View free = row(list, 1);
        assertTrue(allText(free).contains("和弦转换"));
        assertEquals(View.VISIBLE, free.findViewById(R.id.check_status).getVisibility());
        // Rows 2 and 3 are the paid lessons: each shows a lock and has no checkbox to tick.
        for (int i = 2; i <= 3; i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.lock_button).getVisibility());
            assertEquals(View.GONE, row(list, i).findViewById(R.id.check_status).getVisibility());
        }

        ((CheckBox) free.findViewById(R.id.check_status)).setChecked(true);
        // The button's state is read through hasOnClickListeners, so a pick counts as enabling the
        // download only when a listener is set.
        assertTrue(a.findViewById(R.id.download_button).hasOnClickListeners());
        ((CheckBox) free.findViewById(R.id.check_status)).setChecked(false);
        // Unticking the only picked lesson must take the listener off again.
        assertFalse(a.findViewById(R.id.download_button).hasOnClickListeners());
    }
}
