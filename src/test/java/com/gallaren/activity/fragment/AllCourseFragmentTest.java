package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.course.AllCourseActivity;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseListActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Theme;

import org.junit.Test;

import stubserver.StubServer;

/**
 * The all-courses screen's pages (AllCourseFragment): the basic courses and themes of the tab's
 * category from the server, each opening its screen; "star courses" lists the themes only.
 */
public class AllCourseFragmentTest extends ShellTestCase {

    private static AllCourseFragment page(AllCourseActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.course_page_viewpager);
        pager.setCurrentItem(tab);
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllCourseFragment && f.getView() != null
                    && ((AllCourseFragment) f).category.equals(tab == 0 ? "3" : "1")) {
                return (AllCourseFragment) f;
            }
        }
        throw new AssertionError("no page " + tab);
    }

    @Test
    public void aTabListsItsCategorysCoursesAndOpensThem() throws Exception {
        AllCourseActivity screen = start(AllCourseActivity.class, new Intent());
        final AllCourseFragment vocal = page(screen, 0);
        waitFor(() -> vocal.adapter.getCount() > 0);

        // the server's courses and themes of category 3
        assertEquals(1, vocal.adapter.getCount());
        HostedLists.clickRow(vocal.listView, "尤克里里入门");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BasicCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra(Keys.IntentKeys.courseId));
    }

    @Test
    public void starCoursesListOnlyThemesWhichOpenTheirCourses() throws Exception {
        Intent intent = new Intent();
        intent.putExtra(Keys.IntentKeys.position, 2);
        AllCourseActivity screen = start(AllCourseActivity.class, intent);
        final AllCourseFragment page = page(screen, 1);
        waitFor(() -> page.adapter.getCount() > 0);

        ListView list = page.listView;
        assertNotNull(HostedLists.findText(list, "吉他专题"));
        assertNull(HostedLists.findText(list, "钢琴基础"));
        HostedLists.clickRow(list, "吉他专题");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MasterCourseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("吉他专题", ((Theme) next.getParcelableExtra(Keys.IntentKeys.keyTheme)).getTitle());
    }

    @Test
    public void withTheServerDownThePageShowsItsEmptyNote() throws Exception {
        StubServer.stop();
        AllCourseActivity screen = start(AllCourseActivity.class, new Intent());
        final AllCourseFragment vocal = page(screen, 0);

        waitFor(() -> vocal.emptyView.getVisibility() == View.VISIBLE);
    }
}
