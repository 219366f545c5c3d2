/*
 * Starts SearchResultActivity with a keyword and a source through open and finds its result
 * fragments by class with tab. The course tests read SearchCourseFragment's adapter and list. The
 * topic tests first move the result pager to page 1 and then read SearchBbsFragment.
 * HostedLists.clickRow taps a row by its text, and the started intent's extras are checked. The
 * tag test begins on the sing tab's banner and builds the result screen from the intent that the
 * banner started.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.bbs.BBSPublishActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.activity.course.SearchResultActivity;
import com.gallaren.common.util.Keys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The search results (SearchCourseFragment and SearchBbsFragment in SearchResultActivity): courses
 * and forum topics found for the keyword, each opening its page; a search with no hit says so, or
 * for topics offers the recommended ones under a no-result note; a banner's tag searches by tag.
 * (A new search from the box: course.SearchActivityTest.)
 */
public class SearchFragmentsTest extends ShellTestCase {

    private SearchResultActivity screen;

    /**
     * The keyword goes under keyString and the source under courseListType; every test here passes
     * 0.
     */
    private SearchResultActivity open(String keyword, int source) {
        Intent intent = new Intent();
        intent.putExtra(Keys.IntentKeys.keyString, keyword);
        intent.putExtra(Keys.IntentKeys.courseListType, source);
        screen = start(SearchResultActivity.class, intent);
        return screen;
    }

    /**
     * Takes the first fragment of the class that has a view, so a fragment whose view is not yet
     * created can't be returned.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void foundCoursesListAndOpenTheirCourse() throws Exception {
        open("吉他", 0);
        final SearchCourseFragment courses = tab(SearchCourseFragment.class);
        // The adapter count rises once the results arrive, so the rows are there before a row is
        // looked up by text.
        waitFor(() -> courses.adapter.getCount() > 0);

        HostedLists.clickRow(courses.listView, "吉他弹唱进阶");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MasterCourseDetailActiviy.class.getName(), next.getComponent().getClassName());
        // The course id goes as a string, and the source is marked search.
        assertEquals("1", next.getStringExtra(Keys.IntentKeys.courseId));
        assertEquals("search", next.getStringExtra(Keys.IntentKeys.courseSource));
    }

    @Test
    public void aCourseSearchWithoutHitSaysSo() throws Exception {
        open("萨克斯", 0);
        final SearchCourseFragment courses = tab(SearchCourseFragment.class);

        // No stub course matches this keyword, so the course tab shows its no-data view with the
        // no-result hint.
        waitFor(() -> courses.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.no_search_result),
                ((TextView) courses.noDataView.findViewById(R.id.hint_text)).getText().toString());
    }

    @Test
    public void aBannersTagFindsTheCoursesOfThatTag() throws Exception {
        // the sing tab's festival banner "歌唱比赛" carries the tag 声乐
        final FragmentHost sing = FragmentHost.show(new SingFragment());
        // Pager pages are found by position tags, so the test waits until page 1 exists before
        // tapping it.
        waitFor(() -> sing.findViewById(R.id.vp_ads).findViewWithTag(1) != null);
        sing.findViewById(R.id.vp_ads).findViewWithTag(1).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());

        screen = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        final SearchCourseFragment courses = tab(SearchCourseFragment.class);
        waitFor(() -> courses.adapter.getCount() > 0);

        // Exactly one stub course carries the tag, so the search matches by tag and not by keyword
        // text.
        assertEquals(1, courses.adapter.getCount());
        assertNotNull(findText(courses.listView, "流行演唱技巧"));
        // The search box stays empty when the search comes from a tag.
        assertEquals("", ((EditText) screen.findViewById(R.id.search_edittext)).getText().toString());
    }

    @Test
    public void foundTopicsListAndOpenTheirPage() throws Exception {
        open("练声", 0);
        ((ViewPager) screen.findViewById(R.id.result_viewpager)).setCurrentItem(1);
        // The pager is moved to page 1 first, and tab only accepts a fragment that has a view.
        final SearchBbsFragment topics = tab(SearchBbsFragment.class);
        waitFor(() -> topics.adapter.getCount() > 0);

        HostedLists.clickRow(topics.listView, "练声一个月的变化");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BBSPublishActivity.class.getName(), next.getComponent().getClassName());
        // The detail address carries topic 2's id as sendid.
        assertEquals("https://forum.example/forum_bbs_detail.html?sendid=2", next.getStringExtra(Keys.IntentKeys.keyString));
    }

    @Test
    public void aTopicSearchWithoutHitOffersTheRecommendedTopics() throws Exception {
        open("萨克斯", 0);
        ((ViewPager) screen.findViewById(R.id.result_viewpager)).setCurrentItem(1);
        final SearchBbsFragment topics = tab(SearchBbsFragment.class);
        // Even with no hit, the topic list fills: it holds the no-result note and the recommended
        // topics.
        waitFor(() -> topics.adapter.getCount() > 0);

        // The recommend_bbs text sits in a list row, which shows that the note is part of the
        // list.
        assertNotNull(findText(topics.listView, screen.getString(R.string.recommend_bbs)));
        HostedLists.clickRow(topics.listView, "分享我的第一次弹唱");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://forum.example/forum_bbs_detail.html?sendid=1", next.getStringExtra(Keys.IntentKeys.keyString));
    }
}
