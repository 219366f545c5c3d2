/*
 * Covers the four help centre screens while every request fails. Each test starts one screen and
 * checks some of the following: its title, the loading dialogs created, the empty list, the search
 * box and the link to the ticket list. The reminder opens the search box. Enter with a keyword
 * starts a search and folds the box, while enter on blank input only clears it on the category
 * screen and is refused with a toast on the forum screen. The link to the ticket list is checked
 * through the class name of the activity the screen starts.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.Kf5Screen.loadingDialogs;
import static com.valvavia.kf5sdk.Kf5Screen.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The help centre's lists: categories (HelpCenterActivity), the forums of a category
 * (HelpCenterTypeActivity), the articles of a forum (HelpCenterTypeChildActivity) and an article
 * (HelpCenterTypeDetailsActivity). The help desk is not reachable here: each request fails.
 */
public class HelpCenterTest extends AppTestCase {

    @Test
    public void helpCentreAsksForTheCategoriesAndEndsItsLoadingWhenTheHelpDeskFails() {
        HelpCenterActivity screen = start(HelpCenterActivity.class);
        // A single dialog for the category load, already dismissed after the failure, and the list
        // stays empty.
        List<ProgressDialog> loading = loadingDialogs("正在加载...");
        assertEquals(1, loading.size());
        assertFalse(loading.get(0).isShowing());
        assertEquals(0, ((ListView) screen.findViewById(R.id.help_center_listview)).getCount());
        assertEquals("帮助中心", text(screen, R.id.title));
    }

    @Test
    public void theSearchBoxOpensFromTheReminderAndItsCrossClearsIt() {
        HelpCenterActivity screen = start(HelpCenterActivity.class);
        // Tapping the reminder hides it, shows the box and focuses it; the cross empties the box.
        screen.findViewById(R.id.serch_reminder_layout).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.serch_reminder_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_layout_content).getVisibility());
        EditText box = (EditText) screen.findViewById(R.id.search_content_edittext);
        assertTrue(box.hasFocus());
        box.setText("钢琴");
        screen.findViewById(R.id.img_delete_content).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void enterSearchesTheKeywordAndFoldsTheBoxBack() {
        HelpCenterActivity screen = start(HelpCenterActivity.class);
        screen.findViewById(R.id.serch_reminder_layout).performClick();
        EditText box = (EditText) screen.findViewById(R.id.search_content_edittext);
        box.setText("钢琴");
        // Enter with a keyword clears and folds the box. Idling then lets the search request fail,
        // so its dialog, the second one after the category load, is dismissed.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.serch_reminder_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search_layout_content).getVisibility());
        idle();
        // the category load and the search each showed the loading dialog; both ended
        assertEquals(2, loadingDialogs("正在加载...").size());
        assertFalse(loadingDialogs("正在加载...").get(1).isShowing());
    }

    @Test
    public void enterOnABlankBoxOnlyClearsIt() {
        HelpCenterActivity screen = start(HelpCenterActivity.class);
        screen.findViewById(R.id.serch_reminder_layout).performClick();
        EditText box = (EditText) screen.findViewById(R.id.search_content_edittext);
        // On blank text, enter empties the box but leaves it open, and no second load starts, so
        // the count stays 1.
        box.setText("   ");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_layout_content).getVisibility());
        assertEquals(1, loadingDialogs("正在加载...").size());
    }

    @Test
    public void connectUsOpensTheTicketListAndBackCloses() {
        HelpCenterActivity screen = start(HelpCenterActivity.class);
        screen.findViewById(R.id.help_center_connect_us).performClick();
        // startedScreen gives the class name of the activity this screen launched.
        assertEquals(LookFeedBackActivity.class.getName(), startedScreen(screen));
        screen.findViewById(R.id.return_img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCategoryScreenShowsItsTitleAndAsksForItsForums() {
        HelpCenterTypeActivity screen = start(HelpCenterTypeActivity.class,
                new Intent().putExtra("id", "12").putExtra("title", "常见问题"));
        assertEquals("常见问题", text(screen, R.id.title));
        assertEquals(1, loadingDialogs("正在加载...").size());
        assertFalse(loadingDialogs("正在加载...").get(0).isShowing());
        assertEquals(0, ((ListView) screen.findViewById(R.id.help_center_listview)).getCount());
        screen.findViewById(R.id.help_center_connect_us).performClick();
        assertEquals(LookFeedBackActivity.class.getName(), startedScreen(screen));
    }

    @Test
    public void listScreensWithoutATitleShowTheirDefaultTitle() {
        // Without extras, each screen falls back to its own default title.
        assertEquals("文档分类", text(start(HelpCenterTypeActivity.class), R.id.title));
        assertEquals("文档列表", text(start(HelpCenterTypeChildActivity.class), R.id.title));
    }

    @Test
    public void aForumScreenRefusesABlankSearch() {
        HelpCenterTypeChildActivity screen = start(HelpCenterTypeChildActivity.class,
                new Intent().putExtra("id", "30").putExtra("title", "录音"));
        assertEquals("录音", text(screen, R.id.title));
        assertFalse(loadingDialogs("正在加载...").get(0).isShowing());
        screen.findViewById(R.id.serch_reminder_layout).performClick();
        EditText box = (EditText) screen.findViewById(R.id.search_content_edittext);
        // On the forum screen a blank search is refused with a toast and starts no load, so only
        // the initial dialog exists.
        box.setText(" ");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, loadingDialogs("正在加载...").size());
    }

    @Test
    public void anArticleShowsTheListsTitleAndTellsWhyItHasNoText() {
        HelpCenterTypeDetailsActivity screen = start(HelpCenterTypeDetailsActivity.class,
                new Intent().putExtra("id", "501").putExtra("title", "如何录音"));
        // The article screen shows the title from the intent; the failed load closes its dialog
        // and reports the server error in a toast.
        assertEquals("如何录音", text(screen, R.id.help_center_detail_title));
        assertFalse(loadingDialogs("正在加载...").get(0).isShowing());
        assertEquals("没有可用的客服服务器", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.return_img).performClick();
        assertTrue(screen.isFinishing());
    }
}
