/*
 * Tests drive BBSPublishActivity through its JavaScript bridge as the page's script would. They
 * also check the location list built from nearby points, run the video picker against a content
 * provider that answers for the media store, and try the recorder's two exits. Results are read
 * from Robolectric shadows (the started intent, the result code and intent, the last toast) and
 * from an EventBus subscriber.
 */
package com.gallaren.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.gallaren.R;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.activity.user.UserForumTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.PositionItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** The forum's web publishing page, the location list it opens, and the video picker and recorder. */
public class ForumPageAndMediaTest extends UserForumTestCase {

    /** what the page's script calls on the app's bridge */
    private static void callBridge(WebView page, String method, String arg) throws Exception {
        // The bridge is looked up under the name android it was added with; only public methods
        // taking one String can be reached this way.
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("android");
        Method m = bridge.getClass().getMethod(method, String.class);
        // setAccessible lets the call go through even when the bridge's class is not public;
        // otherwise invoke would throw IllegalAccessException.
        m.setAccessible(true);
        m.invoke(bridge, arg);
        // Work that the bridge posts to the main thread runs here, before the caller checks the
        // screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * EventBus subscriber that keeps only the last EventBusBean posted; its class and method are
     * public so that EventBus can call them.
     */
    public static class Received {
        EventBusBean last;

        @Subscribe
        public void onEvent(EventBusBean bean) {
            last = bean;
        }
    }

    @Test
    public void theForumPageLoadsAndItsScriptDrivesTheMenuAndClosesAfterPublishing() throws Exception {
        login(1);
        String url = "https://forum.example/forum_bbs_releaseNote.html?token=a-token-1";
        // The address from keyString is loaded as given, token included.
        BBSPublishActivity a = start(BBSPublishActivity.class, new Intent().putExtra(Keys.IntentKeys.keyString, url));
        WebView page = (WebView) a.findViewById(R.id.publish_webview);
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        View menu = a.findViewById(R.id.action_layout);

        callBridge(page, "showMenu", "");
        assertEquals(View.VISIBLE, menu.getVisibility());
        callBridge(page, "hideMenu", "");
        assertEquals(View.GONE, menu.getVisibility());

        // The argument arrives JSON-quoted, and the screen shows it without the quotes.
        callBridge(page, "hideAddress", "\"北京市 朝阳区\"");
        assertEquals("北京市 朝阳区", ((TextView) a.findViewById(R.id.bbs_location_info)).getText().toString());

        Received received = new Received();
        // Registered before returnback so that the event it posts is caught; delBBSId carries the
        // id handed to the bridge, 105.
        EventBus.getDefault().register(received);
        callBridge(page, "returnback", "105");
        assertTrue(a.isFinishing());
        assertEquals("105", received.last.delBBSId);
    }

    @Test
    public void theForumPageOpensAUsersPage() throws Exception {
        login(1);
        BBSPublishActivity a = start(BBSPublishActivity.class,
                new Intent().putExtra(Keys.IntentKeys.keyString, "https://forum.example/forum_bbs_likes.html"));
        callBridge((WebView) a.findViewById(R.id.publish_webview), "openUser", "2");
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        // The user id passed to openUser reaches UserActivity as the user_id_go_care extra.
        assertEquals("2", next.getStringExtra("user_id_go_care"));
    }

    @Test
    public void aPickedVideoThatIsGoneIsReported() throws Exception {
        login(1);
        BBSPublishActivity a = start(BBSPublishActivity.class,
                new Intent().putExtra(Keys.IntentKeys.keyString, "https://forum.example/forum_bbs_likes.html"));
        click(a, R.id.bbs_video);
        Intent picker = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult hands the picker's answer to the publish screen, as if the picker had
        // returned a path whose file does not exist.
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Keys.IntentKeys.keyString, "/sdcard/none.mp4"));
        assertEquals("获取视频文件失败", toast());
    }

    /**
     * A RecyclerView binds rows only during layout. Measuring and laying it out at exactly 480 by
     * 2000 pixels gives room for the rows the tests look up; without it,
     * findViewHolderForAdapterPosition would return null for them.
     */
    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void theLocationListOffersHidingTheCityThePlaceAndThePointsNearby() throws Exception {
        ArrayList<PoiItem> points = new ArrayList<>();
        points.add(new PoiItem("p1", new LatLonPoint(39.9, 116.4), "国家大剧院", "西长安街2号"));
        PositionItem here = new PositionItem();
        here.setCity("北京市");
        here.setAoiName("天安门广场");
        here.setAddress("东城区");
        LocationPointActivity a = start(LocationPointActivity.class, new Intent()
                .putParcelableArrayListExtra(Keys.IntentKeys.keyPoints, points).putExtra(Keys.IntentKeys.object1, here));
        RecyclerView list = laidOut(a, R.id.point_list);
        // One nearby point makes four rows: three rows come before the points, with row 1 holding
        // the city, so the point at index 0 sits at adapter position 3.
        assertEquals(4, list.getAdapter().getItemCount());
        View nearby = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("国家大剧院", ((TextView) nearby.findViewById(R.id.normal_title)).getText().toString());
        assertEquals("北京市", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.header_title)).getText().toString());
        nearby.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        // The result gives the adapter position that was tapped, 3, not the index into the points
        // list.
        assertEquals(3, Shadows.shadowOf(a).getResultIntent().getIntExtra(Keys.IntentKeys.position, -1));
    }

    /** the device's media store, holding two videos */
    public static class DeviceVideos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE});
            if (uri.getPath().endsWith("/video/media")) {
                c.addRow(new Object[]{"/sdcard/DCIM/a.mp4", 1, "弹唱", "video/mp4"});
                c.addRow(new Object[]{"/sdcard/DCIM/b.mp4", 2, "练声", "video/mp4"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void theVideoPickerListsTheDevicesVideosAndReturnsTheChosenOne() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to
        // DeviceVideos.
        Robolectric.buildContentProvider(DeviceVideos.class).create(info);
        VideoPickerActivity a = start(VideoPickerActivity.class);
        click(a, R.id.rightText);
        // Confirming before any video is chosen leaves the picker open.
        assertFalse("nothing chosen yet", a.isFinishing());
        RecyclerView list = laidOut(a, R.id.video_picker);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("练声", ((TextView) second.findViewById(R.id.video_title)).getText().toString());
        // Tapping the thumbnail of row 1 picks it; confirming then returns that row's path, b.mp4.
        second.findViewById(R.id.video_thumb).performClick();
        click(a, R.id.rightText);
        assertTrue(a.isFinishing());
        assertEquals("/sdcard/DCIM/b.mp4", Shadows.shadowOf(a).getResultIntent().getStringExtra(Keys.IntentKeys.keyString));
    }

    @Test
    public void theRecorderReturnsItsOutputFileOrNothingWhenCancelled() throws Exception {
        File out = new File(android.os.Environment.getExternalStorageDirectory(), "bbs/video.mp4");
        VideoRecordActivity a = start(VideoRecordActivity.class, new Intent().putExtra(Keys.IntentKeys.keyString, out.getPath()));
        click(a, R.id.finish_button);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        // Finishing returns the absolute form of the path handed in.
        assertEquals(out.getAbsolutePath(), Shadows.shadowOf(a).getResultIntent().getStringExtra(Keys.IntentKeys.keyString));

        VideoRecordActivity b = start(VideoRecordActivity.class, new Intent().putExtra(Keys.IntentKeys.keyString, out.getPath()));
        click(b, R.id.cancel_button);
        assertTrue(b.isFinishing());
        // Cancelling finishes with no result intent at all.
        assertNull(Shadows.shadowOf(b).getResultIntent());
    }
}
