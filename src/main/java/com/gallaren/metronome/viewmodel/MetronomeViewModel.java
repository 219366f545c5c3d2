/*
 * Holds the metronome's tempo and play state for the data-bound layout and relays clicks to a
 * MetronomePlayer and a MetronomeListener. The constructor registers itself as the knob's
 * SpeedListener, shows the starting bpm of 100 and loads the player. Signature clicks configure
 * the player with the current bpm and report the chosen TimeSignature. Add and subtract clicks and
 * knob steps all go through onSpeedChanged, which clamps bpm to 0..100 and pushes the tempo only
 * while playing.
 */
package com.gallaren.metronome.viewmodel;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.gallaren.metronome.sound.MetronomePlayer;
import com.gallaren.metronome.activity.MetronomeListener;
import com.gallaren.metronome.activity.SpeedListener;
import com.gallaren.metronome.activity.TimeSignature;
import com.gallaren.metronome.databinding.ViewMetronomeBinding;

/**
 * Metronome View Model.
 */
public class MetronomeViewModel implements SpeedListener {

    Context context;
    ViewMetronomeBinding binding;
    MetronomePlayer engine;

    /**
     * Starts at the upper limit, so an early +1 has no effect.
     */
    int bpm = 100;
    /**
     * Flipped only by onMetronomeSwitchClick, right after starting or stopping the engine.
     */
    boolean playing = false;

    MetronomeListener listener = null;

    public MetronomeViewModel(Context context , MetronomeListener listener , ViewMetronomeBinding binding) {
        this.binding = binding;
        this.listener = listener;
        this.context = context;

        // Routes RotateView's ±1 step events into onSpeedChanged.
        binding.rotateView.setSwitchRotateListener(this);
        binding.metronomeSpeedText.setText(String.valueOf(bpm));

        engine = new MetronomePlayer();
        engine.load(this.context);
    }

    public void onMetronomeBackClick(View v) {
        Log.d("MetronomeViewModel" , "onMetronomeBackClick");
        if (listener != null) {
            listener.onClose();
        }
        engine.stop();
    }

    public void onMetronome24Click(View v) {
        Log.d("MetronomeViewModel" , "metronome24Click");
        // The signature setter receives the current bpm, so a tempo changed while stopped takes
        // effect here.
        engine.setTime24(bpm);
        if (listener != null) {
            listener.onTypeSelected(TimeSignature.TYPE_24);
        }
    }

    public void onMetronome34Click(View v) {
        Log.d("MetronomeViewModel" , "metronome34Click");
        engine.setTime34(bpm);
        if (listener != null) {
            listener.onTypeSelected(TimeSignature.TYPE_34);
        }
    }

    public void onMetronome44Click(View v) {
        Log.d("MetronomeViewModel" , "metronome44Click");
        engine.setTime44(bpm);
        if (listener != null) {
            listener.onTypeSelected(TimeSignature.TYPE_44);
        }
    }

    public void onMetronome68Click(View v) {
        Log.d("MetronomeViewModel" , "metronome68Click");
        engine.setTime68(bpm);
        if (listener != null) {
            listener.onTypeSelected(TimeSignature.TYPE_68);
        }
    }

    public void onMetronomeEmptyClick(View v) {
        Log.d("MetronomeViewModel" , "metronomeEmptyClick");
        if (listener != null) {
            // TYPE_128 is only reported; the engine is left as it is.
            listener.onTypeSelected(TimeSignature.TYPE_128);
        }
    }

    public void onMetronomeSettingClick(View v) {
        Log.d("MetronomeViewModel" , "metronomeSettingClick");
    }

    public void onMetronomeRutoClick(View v) {
        Log.d("MetronomeViewModel" , "metronomeRutoClick");
    }

    public void onMetronomeAddClick(View v) {
        Log.d("MetronomeViewModel" , "metronomeAddClick");
        // Same path as a knob step, so clamping and the display update are shared.
        onSpeedChanged(1);
    }

    public void onMetronomeSubtractClick(View v) {
        Log.d("MetronomeViewModel" , "metronomeSubstractClick");
        onSpeedChanged(-1);
    }

    public void onMetronomeSwitchClick(View v) {
        Log.d("MetronomeViewModel" , "metronomeSwitchClick");

        // The first click starts the engine and sets playing; the next one stops it.
        if (!playing) {
            engine.start();
        } else {
            engine.stop();
        }

        playing = !playing;
    }

    @Override
    public void onSpeedChanged(float degree) {
        Log.d("MetronomeViewModel" , "degree:" + degree);
        // Compound assignment casts back to int, so 99 + 1.0 gives 100 and fractional steps
        // truncate; 100 + 1 gives 101, which the check below clamps to 100.
        bpm += degree;

        if (bpm < 0) {
            bpm = 0;
        } else if (bpm > 100) {
            bpm = 100;
        }
        binding.metronomeSpeedText.setText(String.valueOf(bpm));

        // While stopped the engine is not updated; the new bpm reaches it on the next signature
        // click.
        if (playing) {
            engine.setTempo(bpm);
        }
    }
}
