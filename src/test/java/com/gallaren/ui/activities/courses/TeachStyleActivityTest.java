/*
 * Checks TeachStyleActivity for the "code" extra: "Music" lists song styles and "Instrument" lists
 * instruments under the instrument title, and a tapped style starts TeachStyleDeActivity with its
 * id. The last test starts with the stub server stopped, restarts it and checks that tapping the
 * no-network view loads the list.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeachStyleActivityTest extends AppTestCase {

    private TeachStyleActivity open(String code) throws Exception {
        final TeachStyleActivity activity = Robolectric.buildActivity(TeachStyleActivity.class,
                new Intent().putExtra("code", code)).setup().get();
        waitFor(() -> activity.styleAdapter != null);
        return activity;
    }

    @Test
    public void listsTheSongStylesAndOpensTheTappedOne() throws Exception {
        TeachStyleActivity activity = open("Music");
        assertEquals(2, activity.styleAdapter.getCount());
        // Tapping position 1 is expected to start the details screen for style 3.
        clickRow(activity.styleList, 1);
        Intent next = nextStarted(activity);
        assertEquals(TeachStyleDeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("StyleId", 0));
    }

    @Test
    public void theInstrumentCodeListsTheInstruments() throws Exception {
        TeachStyleActivity activity = open("Instrument");
        assertEquals(2, activity.styleAdapter.getCount());
        assertEquals(2, activity.styleAdapter.getStyle(0).getId());
        assertEquals(activity.getString(R.string.instrument_teaching_zcy), ((android.widget.TextView) activity.findViewById(R.id.center_title)).getText().toString());
    }

    @Test
    public void withTheServerDownTheNoNetworkViewRetriesOnTap() throws Exception {
        // Stopping the server before the activity is built makes its first load fail, which must
        // show noNetworkView.
        stubserver.StubServer.stop();
        final TeachStyleActivity activity = Robolectric.buildActivity(TeachStyleActivity.class,
                new Intent().putExtra("code", "Music")).setup().get();
        waitFor(() -> activity.noNetworkView.getVisibility() == android.view.View.VISIBLE);
        // The address returned by StubServer.start is set as the ServerAddress property before the
        // retry tap, so the reload goes to the restarted server.
        System.setProperty(com.gallaren.app.ServerAddress.PROPERTY, stubserver.StubServer.start(0));
        activity.noNetworkView.performClick();
        waitFor(() -> activity.styleAdapter != null && activity.styleAdapter.getCount() == 2);
        assertEquals(android.view.View.GONE, activity.noNetworkView.getVisibility());
    }
}
