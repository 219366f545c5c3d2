/*
 * Plays MetronomeActivity's metronome through its bound views and counts the clicks its sound pool
 * played: click_h for accents and click_l for plain beats. open builds the activity and reaches
 * the SoundPool by reflection through the view model's engine field. wait advances the main
 * looper's clock so that scheduled clicks fire. Every test must call open first, because accents
 * and plain read the sounds field it sets.
 */
package com.gallaren.metronome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.metronome.activity.MetronomeActivity;
import com.gallaren.metronome.databinding.ViewMetronomeBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

/** The metronome (MetronomeActivity showing MetronomeView): time signatures, tempo, clicks. */
public class MetronomeViewTest extends AppTestCase {

    MetronomeActivity screen;
    ViewMetronomeBinding view;
    ShadowSoundPool sounds;

    void open() {
        screen = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
        MetronomeView metronome = (MetronomeView) screen.findViewById(R.id.metronomeView);
        view = metronome.binding;
        // Two reflective hops: viewModel's engine field, then that engine's soundPool field.
        sounds = shadowOf((android.media.SoundPool) field(field(metronome.viewModel, "engine"), "soundPool"));
    }

    /** the metronome's player and its sound pool are package-private parts of other packages */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    int accents() {
        return sounds.getResourcePlaybacks(R.raw.click_h).size();
    }

    int plain() {
        return sounds.getResourcePlaybacks(R.raw.click_l).size();
    }

    /**
     * Moves the paused main looper forward by ms, running every click scheduled inside that span.
     */
    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void opensOnTwoFourAtAHundredAndTheSwitchClicksAnAccentThenAPlainBeatUntilSwitchedOff() {
        open();
        assertEquals("100", view.metronomeSpeedText.getText().toString());

        // At 100 beats a minute a beat falls every 60000 / 100 = 600 ms. In 2/4 the accent sounds
        // at once on start, then plain at 600, accent at 1200 and plain at 1800.
        view.rotateView.performClick();
        assertEquals(1, accents());
        wait(600);
        assertEquals(1, plain());
        wait(600);
        assertEquals(2, accents());
        wait(600);
        assertEquals(2, plain());

        view.rotateView.performClick();
        // After the second press, three more seconds of looper time add no click to either count.
        wait(3000);
        assertEquals(2, accents());
        assertEquals(2, plain());
    }

    @Test
    public void theTempoStaysWithinAHundredAndAFourFourBarAtSixtyClicksOnceASecond() {
        open();
        view.backgroundImage.performClick();
        assertEquals("100", view.metronomeSpeedText.getText().toString());
        // Forty presses take the displayed tempo from 100 down to 60.
        for (int i = 0; i < 40; i++) {
            view.typeImage.performClick();
        }
        assertEquals("60", view.metronomeSpeedText.getText().toString());

        view.beatUpImage.performClick();
        view.rotateView.performClick();
        // At 60 there is one click per second, so 4/4 over 4000 ms gives clicks at 0, 1000, 2000,
        // 3000 and 4000: accents at 0 and 4000, plain beats at the three between.
        wait(4000);
        assertEquals(2, accents());
        assertEquals(3, plain());

        // a new signature while playing starts its bar at the click already due, and 6/8 at 60
        // clicks an eighth every 500 ms from there
        view.beatDownImage.performClick();
        // Clearing here means only the clicks played after the signature change are counted.
        sounds.clearPlayed();
        wait(2000);
        assertEquals(1, accents());
        assertEquals(2, plain());
    }

    @Test
    public void backClosesTheScreenAndStopsTheClicks() {
        open();
        view.rotateView.performClick();
        // resetImage closes the screen. Clearing the played sounds afterwards shows that no click
        // at all follows over three seconds.
        view.resetImage.performClick();
        assertTrue(screen.isFinishing());
        sounds.clearPlayed();
        wait(3000);
        assertEquals(0, accents() + plain());
    }
}
