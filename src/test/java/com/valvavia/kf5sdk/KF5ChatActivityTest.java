/*
 * Robolectric tests of KF5ChatActivity with the help desk out of reach, so sending, talking and
 * taking pictures meet the no-agent dialog instead. Each test starts a fresh screen with start and
 * drives it through clicks, touch events, key events and fragment views. It then reads back view
 * text and visibility, the wait dialogs listed by loadingDialogs, dialogs found by their message,
 * and the activities the screen started. The helpers text and findGrid only read views.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.FeedBackActivityTest.idle;
import static com.valvavia.kf5sdk.Kf5Screen.loadingDialogs;
import static com.valvavia.kf5sdk.Kf5Screen.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.kf5chat.c.EmojiconsFragment;
import com.kf5sdk.e.ChatOthersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat with an agent. The help desk is not reachable here, so the chat never connects and no
 * agent is online: what the screen does itself (its input modes, the emoji, the panels, the way to
 * a ticket) and how it answers the missing agent.
 */
public class KF5ChatActivityTest extends AppTestCase {

    @Test
    public void theChatConnectsAndEndsTheWaitWhenTheHelpDeskFails() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        // The name slot keeps its connecting text, because no connection ever completes.
        assertEquals("正在连接...", text(chat, R.id.textview_agent_name));
        // Exactly one "请稍后..." wait dialog was shown during start, and it is already closed by the
        // time start returns. loadingDialogs also lists closed dialogs, which is what lets the
        // next assertion see it.
        assertEquals(1, loadingDialogs("请稍后...").size());
        assertFalse(loadingDialogs("请稍后...").get(0).isShowing());
        // No adapter was ever set on the message list, so no history reached the screen.
        assertNull(((ListView) chat.findViewById(R.id.listview)).getAdapter());
    }

    @Test
    public void typingShowsSendInPlaceOfTheMoreButton() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        EditText input = (EditText) chat.findViewById(R.id.chat_with_text);
        input.setText("你好");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.textview_send_message).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_by_others).getVisibility());
        // Whitespace-only text counts as empty, so the two buttons swap back.
        input.setText(" ");
        assertEquals(View.GONE, chat.findViewById(R.id.textview_send_message).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_by_others).getVisibility());
    }

    @Test
    public void sendingWithNoAgentOnlineOffersToLeaveAMessage() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        ((EditText) chat.findViewById(R.id.chat_with_text)).setText("你好");
        // With text typed and no agent, the send click raises the leave-a-message dialog instead
        // of sending.
        chat.findViewById(R.id.textview_send_message).performClick();
        assertNotNull(dialogWith("当前没有客服在线,请提交留言。"));
        // Pressing the dialog's confirm button is what moves on to the ticket form.
        clickIn(dialogWith("当前没有客服在线,请提交留言。"), "确定");
        idle();
        assertEquals(FeedBackActivity.class.getName(), startedScreen(chat));
        // The typed text stays in the input, so nothing was sent and cleared.
        assertEquals("你好", text(chat, R.id.chat_with_text));
    }

    @Test
    public void theVoiceButtonSwitchesBetweenHoldToTalkAndTyping() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        View voice = chat.findViewById(R.id.layout_voice);
        View typing = chat.findViewById(R.id.layout_edittext_and_emoji);
        // The same button toggles: the first press shows the hold-to-talk area and hides the text
        // row, and the second press restores them.
        chat.findViewById(R.id.chat_by_voice).performClick();
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals(View.GONE, typing.getVisibility());
        chat.findViewById(R.id.chat_by_voice).performClick();
        assertEquals(View.GONE, voice.getVisibility());
        assertEquals(View.VISIBLE, typing.getVisibility());
    }

    @Test
    public void holdingToTalkWithNoAgentOnlineOffersToLeaveAMessage() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        chat.findViewById(R.id.chat_by_voice).performClick();
        View voice = chat.findViewById(R.id.layout_voice);
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (10, 10), with equal down and event times, is enough to raise the
        // dialog; no move or up follows.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(dialogWith("当前没有客服在线,请提交留言。"));
        // The hint keeps its idle "按住 说话" text, so the press did not go on into a recording state.
        assertEquals("按住 说话", text(chat, R.id.voice_hint_textview));
    }

    @Test
    public void anEmojiFromThePanelGoesIntoTheInput() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        chat.findViewById(R.id.chat_by_emoji).performClick();
        // The panel is filled by a fragment transaction, which is not run at once, so idle() comes
        // before the lookup.
        idle();
        View panel = chat.findViewById(R.id.layout_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Fragment shown = chat.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(shown instanceof EmojiconsFragment);
        GridView emoji = findGrid(shown.getView());
        // The first item's toString is what the tap should put into the input.
        String first = emoji.getAdapter().getItem(0).toString();
        // performItemClick with a freshly made item view for position 0 plays a tap on the first
        // emoji without any touch events.
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        assertEquals(first, text(chat, R.id.chat_with_text));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.textview_send_message).getVisibility());
    }

    @Test
    public void backClosesAnOpenPanelFirstAndThenTheChat() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        chat.findViewById(R.id.chat_by_emoji).performClick();
        idle();
        // onKeyUp is called with no key-down first; with a panel open, back only hides the panel.
        chat.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, chat.findViewById(R.id.layout_container).getVisibility());
        assertFalse(chat.isFinishing());
        // With no panel left open, the same key finishes the chat.
        chat.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theMorePanelOffersPicturesButNotWithoutAnAgent() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        chat.findViewById(R.id.chat_by_others).performClick();
        idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_container).getVisibility());
        Fragment shown = chat.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(shown instanceof ChatOthersFragment);
        findText(shown.getView(), "拍照").performClick();
        assertNotNull(dialogWith("当前没有客服在线,请提交留言。"));
        // No picture request was started for a result.
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
    }

    @Test
    public void theTicketMenuOpensANewTicketOrTheTicketList() {
        KF5ChatActivity chat = start(KF5ChatActivity.class);
        chat.findViewById(R.id.textview_ticket).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        findText(menu.getContentView(), "提交工单").performClick();
        // getNextStartedActivity removes the intent it returns, so the later startedScreen, which
        // only peeks, sees just the intent that follows.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.findViewById(R.id.textview_ticket).performClick();
        // menu is not looked up again, so this relies on the screen showing the same PopupWindow
        // on the second press.
        findText(menu.getContentView(), "我的工单").performClick();
        assertEquals(LookFeedBackActivity.class.getName(), startedScreen(chat));
    }

    /**
     * The id must name a TextView (an EditText qualifies) in the chat layout.
     */
    private static String text(KF5ChatActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first in child order: returns the view itself if it is a GridView, otherwise
     * the first one found below it, otherwise null.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView f = findGrid(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
