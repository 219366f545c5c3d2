package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.course.AllCourseActivity;
import com.gallaren.activity.course.MasterCourseListActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Theme;

import org.junit.Test;

import stubserver.StubServer;

/**
 * The all-courses screen's pages (AllCourseFragment): with "star courses" chosen a row is a theme
 * and opens the theme's course list; without the server the page says it has nothing. (Its
 * listing and basic-course rows: course.AllCourseActivityTest.)
 */
public class AllCourseFragmentTest extends ShellTestCase {

    /** the page of the tab (the pager creates the pages in tab order) */
    private static AllCourseFragment page(AllCourseActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.course_page_viewpager);
        pager.setCurrentItem(tab);
        java.util.List<AllCourseFragment> pages = new java.util.ArrayList<AllCourseFragment>();
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllCourseFragment) {
                pages.add((AllCourseFragment) f);
            }
        }
        return pages.get(tab);
    }

    @Test
    public void aThemeRowOpensItsCourseList() throws Exception {
        Intent intent = new Intent();
        intent.putExtra(Keys.IntentKeys.position, 2);
        AllCourseActivity screen = start(AllCourseActivity.class, intent);
        final AllCourseFragment page = page(screen, 1);
        waitFor(() -> page.adapter.getCount() > 0);

        HostedLists.clickRow(page.listView, "吉他专题");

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
