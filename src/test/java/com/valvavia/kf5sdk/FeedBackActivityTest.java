/*
 * Drives the new ticket form through its views. Typing enables submit, and submitting raises a
 * loading dialog that closes when the help desk request fails. Pictures arrive through an action
 * sheet and an album result, and a seventh is refused. The helpers chain these steps: typed starts
 * the form and enters text; pickFromAlbum taps a picture button, chooses the album through
 * chooseInSheet, writes a small file to external storage and delivers it as the album's result.
 * pickFromAlbum and chooseInSheet are package-visible so the ticket details test can reuse them
 * with its own button id.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.Kf5Screen.loadingDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The new ticket form: the text it needs, the pictures it attaches, and a submit that the help desk
 * (not reachable here) fails.
 */
public class FeedBackActivityTest extends AppTestCase {

    @Test
    public void submitIsOnlyEnabledForTextThatIsNotBlank() {
        FeedBackActivity form = start(FeedBackActivity.class);
        TextView submit = (TextView) form.findViewById(R.id.feed_back_submit);
        EditText content = (EditText) form.findViewById(R.id.feed_back_content_et);
        // Submit starts disabled because the content box is empty when the form opens.
        assertFalse(submit.isEnabled());
        content.setText("录音没有声音");
        // Idling lets the effects of the text change settle before the enabled state and the
        // colour are read.
        idle();
        assertTrue(submit.isEnabled());
        assertEquals(Color.WHITE, submit.getCurrentTextColor());
        // Whitespace alone counts as blank, so submit goes back to disabled and grey.
        content.setText("   ");
        idle();
        assertFalse(submit.isEnabled());
        assertEquals(Color.parseColor("#a0a0a0"), submit.getCurrentTextColor());
    }

    @Test
    public void submittingSendsTheTicketAndKeepsTheFormWhenTheHelpDeskFails() {
        FeedBackActivity form = typed("录音没有声音");
        form.findViewById(R.id.feed_back_submit).performClick();
        idle();
        // Exactly one submitting dialog was created, and it is already dismissed; the form stays
        // open and keeps the typed text so the user can try again.
        assertEquals(1, loadingDialogs("正在提交...").size());
        assertFalse(loadingDialogs("正在提交...").get(0).isShowing());
        assertFalse(form.isFinishing());
        assertEquals("录音没有声音", ((EditText) form.findViewById(R.id.feed_back_content_et)).getText().toString());
    }

    @Test
    public void submittingWithoutANetworkSaysSoAndSendsNothing() {
        FeedBackActivity form = typed("录音没有声音");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the connectivity check fail before any request, so the
        // toast appears and no submitting dialog is ever created.
        shadowOf(cm).setActiveNetworkInfo(null);
        form.findViewById(R.id.feed_back_submit).performClick();
        idle();
        assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(loadingDialogs("正在提交...").isEmpty());
    }

    @Test
    public void aPictureFromTheAlbumIsListedAndItsDeleteRemovesIt() throws Exception {
        FeedBackActivity form = start(FeedBackActivity.class);
        ViewGroup attachments = (ViewGroup) form.findViewById(R.id.feed_back_image_layout);
        // One picked picture becomes one row in the attachment layout, which turns visible; the
        // row's label is the file name.
        File picture = pickFromAlbum(form, "score.png");
        assertEquals(View.VISIBLE, attachments.getVisibility());
        assertEquals(1, attachments.getChildCount());
        View row = attachments.getChildAt(0);
        assertEquals(picture.getName(), ((TextView) row.findViewById(R.id.value)).getText().toString());
        // Tapping the row's scan view removes the row; with no rows left, the layout hides again.
        row.findViewById(R.id.scan).performClick();
        assertEquals(0, attachments.getChildCount());
        assertEquals(View.GONE, attachments.getVisibility());
    }

    @Test
    public void noMoreThanSixPicturesCanBeAttached() throws Exception {
        FeedBackActivity form = start(FeedBackActivity.class);
        // Six pictures reach the limit. A further album choice is refused with a toast before any
        // picker starts, so six rows remain.
        for (int i = 0; i < 6; i++) {
            pickFromAlbum(form, "p" + i + ".png");
        }
        form.findViewById(R.id.feed_back_choice_img).performClick();
        chooseInSheet("相册");
        assertEquals("文件数不能超过6个", ShadowToast.getTextOfLatestToast());
        assertEquals(6, ((ViewGroup) form.findViewById(R.id.feed_back_image_layout)).getChildCount());
    }

    @Test
    public void aCancelledPhotoLeavesNoFileAndNoAttachment() {
        FeedBackActivity form = start(FeedBackActivity.class);
        form.findViewById(R.id.feed_back_choice_img).performClick();
        // Choosing the camera starts a capture intent whose output extra points at a file that
        // already exists; cancelling must delete that file and attach nothing.
        chooseInSheet("相机");
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.exists());
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(photo.exists());
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.feed_back_image_layout)).getChildCount());
    }

    @Test
    public void submittingWithAPictureUploadsItFirstAndEndsTheWaitWhenTheUploadFails() throws Exception {
        FeedBackActivity form = typed("谱子显示不全");
        pickFromAlbum(form, "score.png");
        form.findViewById(R.id.feed_back_submit).performClick();
        // With an attachment, submit first shows the upload dialog; waitFor polls until the failed
        // upload dismisses it, and the picture stays attached.
        assertEquals(1, loadingDialogs("正在上传附件，请稍后...").size());
        waitFor(() -> !loadingDialogs("正在上传附件，请稍后...").get(0).isShowing());
        assertFalse(form.isFinishing());
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.feed_back_image_layout)).getChildCount());
    }

    @Test
    public void backClosesTheForm() {
        FeedBackActivity form = start(FeedBackActivity.class);
        form.findViewById(R.id.return_img).performClick();
        assertTrue(form.isFinishing());
    }

    private static FeedBackActivity typed(String text) {
        FeedBackActivity form = start(FeedBackActivity.class);
        ((EditText) form.findViewById(R.id.feed_back_content_et)).setText(text);
        idle();
        return form;
    }

    /** taps the picture button, chooses the album and answers with a new picture file */
    static File pickFromAlbum(Activity screen, int button, String name) throws Exception {
        // button is the id of the view that opens the sheet, so each screen passes its own; the
        // assertions check that the album request is a GET_CONTENT for images of any type.
        screen.findViewById(button).performClick();
        chooseInSheet("相册");
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        File picture = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(picture);
        // Writes four bytes so the file exists with content when the result arrives; the result
        // intent carries the file's uri as its data.
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        out.close();
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return picture;
    }

    private static File pickFromAlbum(FeedBackActivity form, String name) throws Exception {
        return pickFromAlbum(form, R.id.feed_back_choice_img, name);
    }

    /** taps the choice of the action sheet shown last */
    static void chooseInSheet(String choice) {
        // Walks the latest dialog's list adapter, compares each item's text with choice and
        // performs an item click on the first match; if nothing matches, it throws an
        // AssertionError naming the choice.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = sheet.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (choice.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no '" + choice + "' in the sheet");
    }
}
