/*
 * Drives the ticket details screen, which ticket starts with id 88, a title and a status, while
 * every help desk request fails. The tests check that the first load dismisses its dialog with no
 * replies, and that a typed reply is added to the list at once as SENDING while the input is
 * cleared. Blank input and a missing network are refused. The picture panel swaps places with the
 * input, and a picture is removed only after a confirm dialog. Replies are read through adapter,
 * which unwraps the list's header wrapper; the last test follows the detail button into the
 * attributes screen.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.FeedBackActivityTest.idle;
import static com.valvavia.kf5sdk.FeedBackActivityTest.pickFromAlbum;
import static com.valvavia.kf5sdk.Kf5Screen.loadingDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.kf5sdk.a.FeedBackDetailsAdapter;
import com.kf5sdk.h.Comment;
import com.kf5sdk.h.MessageStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A ticket's replies: loading them (the help desk fails here), replying, the reply's pictures and
 * the ticket's attributes.
 */
public class FeedBackDetailsActivityTest extends AppTestCase {

    private static FeedBackDetailsActivity ticket() {
        // The id "88" given here is the value the attributes test expects to be forwarded as
        // ticket_id.
        return start(FeedBackDetailsActivity.class,
                new Intent().putExtra("id", "88").putExtra("title", "录音没有声音").putExtra("status", "处理中"));
    }

    @Test
    public void theRepliesAreAskedForAndTheLoadingEndsWhenTheHelpDeskFails() {
        FeedBackDetailsActivity screen = ticket();
        // The load started when the screen opened has already failed and closed its dialog,
        // leaving no replies, with the send layout shown.
        assertFalse(loadingDialogs("正在加载...").get(0).isShowing());
        assertEquals(0, adapter(screen).getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.send_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_feed_back_replace_tv).getVisibility());
    }

    @Test
    public void aReplyIsListedAsSendingAndTheInputCleared() {
        FeedBackDetailsActivity screen = ticket();
        EditText input = (EditText) screen.findViewById(R.id.activity_feed_back_content);
        input.setText("还是没有声音");
        screen.findViewById(R.id.activity_feed_back_submit).performClick();
        idle();
        // The reply shows up before any server answer, marked SENDING and with no attachments, and
        // the input is emptied after sending.
        assertEquals(1, adapter(screen).getCount());
        Comment reply = adapter(screen).getComment(0);
        assertEquals("还是没有声音", reply.getContent());
        assertEquals(MessageStatus.SENDING, reply.getMessageStatus());
        assertTrue(reply.getAttachments().isEmpty());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aBlankReplyIsRefused() {
        FeedBackDetailsActivity screen = ticket();
        ((EditText) screen.findViewById(R.id.activity_feed_back_content)).setText("  ");
        screen.findViewById(R.id.activity_feed_back_submit).performClick();
        assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(screen).getCount());
    }

    @Test
    public void aReplyWithoutANetworkSaysSo() {
        FeedBackDetailsActivity screen = ticket();
        ((EditText) screen.findViewById(R.id.activity_feed_back_content)).setText("还是没有声音");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the reply is not added, and a toast says why.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.activity_feed_back_submit).performClick();
        idle();
        assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(screen).getCount());
    }

    @Test
    public void thePicturePanelOpensAndClosesInPlaceOfTheInput() {
        FeedBackDetailsActivity screen = ticket();
        // The choice button shows the image layout in place of the send content layout; the back
        // image swaps them back.
        screen.findViewById(R.id.activity_feed_back_choice_img).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.send_content_layout).getVisibility());
        screen.findViewById(R.id.activity_feed_back_back_img).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.image_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.send_content_layout).getVisibility());
    }

    @Test
    public void aPickedPictureIsShownAndRemovedAfterAsking() throws Exception {
        FeedBackDetailsActivity screen = ticket();
        screen.findViewById(R.id.activity_feed_back_choice_img).performClick();
        // The picture panel must already be open, because the select button passed here is the one
        // that opens the sheet.
        pickFromAlbum(screen, R.id.activity_feed_back_select_img, "screen.png");
        ViewGroup pictures = (ViewGroup) screen.findViewById(R.id.image_container_layout);
        assertEquals(1, pictures.getChildCount());
        // Tapping a picture only asks for confirmation; the picture is removed after confirming
        // and idling.
        pictures.getChildAt(0).findViewById(R.id.item_imageview).performClick();
        assertNotNull(dialogWith("是否删除当前文件？"));
        clickIn(dialogWith("是否删除当前文件？"), "确定");
        idle();
        assertEquals(0, pictures.getChildCount());
    }

    @Test
    public void theDetailButtonOpensTheTicketsAttributes() {
        FeedBackDetailsActivity screen = ticket();
        screen.findViewById(R.id.message_detail).performClick();
        // The detail button starts the attributes screen with the ticket id. Starting that screen
        // runs its own load, the second loading dialog created in this test, hence index 1.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderAttributeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("ticket_id"));
        OrderAttributeActivity attributes = start(OrderAttributeActivity.class, next);
        assertFalse(loadingDialogs("正在加载...").get(1).isShowing());
        assertEquals("没有可用的客服服务器", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) attributes.findViewById(R.id.order_attribute_listview)).getCount());
    }

    private static FeedBackDetailsAdapter adapter(FeedBackDetailsActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.activity_feed_back_details_listview);
        // When a ListView has header or footer views it wraps its adapter in a
        // HeaderViewListAdapter, so getWrappedAdapter is needed to reach the details adapter.
        return (FeedBackDetailsAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
