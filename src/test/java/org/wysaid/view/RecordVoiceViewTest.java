package org.wysaid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.gallaren.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The recording screens' voice level: while recording, a bar a reading of the sound the recorder
 * puts into the shared buffer, drawn left of the ruler; nothing once stopped.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordVoiceViewTest extends AppTestCase {

    private static final int GREEN = 0xff2fb044;
    private static final int BLACK = 0xff000000;

    private RecordVoiceView view;

    @After
    public void stopDrawing() {
        if (view != null) {
            view.stop();
        }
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

    private static Bitmap draw(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void whileRecordingTheLevelIsDrawnAsBarsLeftOfTheRuler() throws Exception {
        view = shownView();
        record((byte) 50);
        view.start();
        // a reading every 100 ms: wait for the third bar
        waitFor(() -> draw(view).getPixel(180, 190) == GREEN);
        Bitmap level = draw(view);
        // a level of 50 fills the lower half of the view: bars every 10 px left of the ruler (x 200)
        assertEquals(GREEN, level.getPixel(190, 150));
        assertEquals(GREEN, level.getPixel(180, 110));
        assertEquals(BLACK, level.getPixel(190, 60));
        assertEquals(BLACK, level.getPixel(185, 150));
        // nothing right of the ruler
        assertEquals(BLACK, level.getPixel(300, 150));
    }

    @Test
    public void aLouderSoundDrawsHigherBars() throws Exception {
        view = shownView();
        record((byte) 90);
        view.start();
        waitFor(() -> draw(view).getPixel(190, 150) == GREEN);
        Bitmap level = draw(view);
        // a level of 90 reaches up to 90 % of the height
        assertEquals(GREEN, level.getPixel(190, 30));
        assertEquals(BLACK, level.getPixel(190, 10));
    }

    @Test
    public void stoppedTheViewDrawsNoLevel() throws Exception {
        view = shownView();
        record((byte) 50);
        view.start();
        waitFor(() -> draw(view).getPixel(190, 150) == GREEN);
        view.stop();
        assertFalse(RecordVoiceView.isRecord);
        Bitmap level = draw(view);
        for (int x = 0; x < 400; x += 5) {
            assertEquals(BLACK, level.getPixel(x, 150));
        }
    }
}
