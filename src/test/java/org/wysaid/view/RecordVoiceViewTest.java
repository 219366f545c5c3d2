package org.wysaid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.gallaren.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recording screens' voice level: while recording, a bar for each reading of the sound the
 * recorder puts into the shared buffer, drawn from the bottom, 10 px apart leftwards from the ruler;
 * nothing once stopped. (The host's canvas keeps the lines drawn on it.)
 */
public class RecordVoiceViewTest extends AppTestCase {

    private RecordVoiceView view;
    private final byte[] recorderBuffer = RecordVoiceView.audioBuffer;

    @After
    public void stopDrawing() {
        if (view != null) {
            view.stop();
        }
        RecordVoiceView.audioBuffer = recorderBuffer;
    }

    /** a 400 x 200 px level view with its ruler in the middle, on a screen */
    private RecordVoiceView shownView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecordVoiceView v = new RecordVoiceView(host);
        v.setPercent(0.5f);
        FrameLayout root = new FrameLayout(host);
        root.addView(v, new FrameLayout.LayoutParams(400, 200));
        host.setContentView(root);
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 200);
        return v;
    }

    /** what the recorder does: puts the latest samples into the shared buffer */
    private static void record(byte level) {
        byte[] samples = new byte[1024];
        Arrays.fill(samples, level);
        RecordVoiceView.audioBuffer = samples;
    }

    /** the vertical lines the view draws that rise from its bottom: its bars */
    private static List<ShadowCanvas.LinePaintHistoryEvent> bars(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<ShadowCanvas.LinePaintHistoryEvent> bars = new ArrayList<ShadowCanvas.LinePaintHistoryEvent>();
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            if (line.startX == line.stopX && line.startY == v.getHeight() && line.stopY < line.startY) {
                bars.add(line);
            }
        }
        return bars;
    }

    @Test
    public void whileRecordingEachReadingIsABarLeftOfTheRuler() throws Exception {
        view = shownView();
        record((byte) 50);
        view.start();
        // a reading every 100 ms
        waitFor(() -> bars(view).size() >= 3);
        List<ShadowCanvas.LinePaintHistoryEvent> bars = bars(view);
        for (int i = 0; i < bars.size(); i++) {
            // the newest at the ruler (x 200), each older one 10 px further left
            assertEquals(200f - 10 * i, bars.get(i).startX, 0.01f);
            // a level of 50 rises to half the height
            assertEquals(100f, bars.get(i).stopY, 0.01f);
        }
    }

    @Test
    public void aLouderSoundDrawsHigherBars() throws Exception {
        view = shownView();
        record((byte) 90);
        view.start();
        waitFor(() -> !bars(view).isEmpty());
        // 90 % of the 200 px height
        assertEquals(20f, bars(view).get(0).stopY, 0.01f);
    }

    @Test
    public void stoppedTheViewDrawsNoLevel() throws Exception {
        view = shownView();
        record((byte) 50);
        view.start();
        waitFor(() -> !bars(view).isEmpty());
        view.stop();
        assertFalse(RecordVoiceView.isRecord);
        assertTrue(bars(view).isEmpty());
    }
}
