package com.gallaren.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.gallaren.R;
import com.gallaren.app.NBApplication;

/**
 * The mixer of a practice or recording screen: for each track (1 original, 2 piano, 3 guitar,
 * 4 bass, 5 drum, 6 special) a switch and a volume bar. The bars start at the stored volumes and
 * report to the screen's SeekBar listener, which tells them apart by id. A switch turned off
 * records the track as off in checkedTracks (tracks with no entry count as on) and sends
 * MSG_TRACKS_CHANGED to the screen's handler, which applies the volumes again. The special track's
 * row is enabled only when the song has one.
 */
public class TuningPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener {

    /**
     * Sent to the screen's handler when a track is switched on or off.
     */
    public static final int MSG_TRACKS_CHANGED = 2010;

    private static final int SPECIAL_TRACK = 6;
    private static final int[] SWITCH_IDS = {R.id.tuning_orig_check, R.id.tuning_piano_check, R.id.tuning_agt_check,
            R.id.tuning_bass_check, R.id.tuning_drum_check, R.id.tuning_pgm_check};
    private static final int[] SEEKBAR_IDS = {R.id.tuning_orig_vol_seekbar, R.id.tuning_piano_vol_seekbar,
            R.id.tuning_agt_vol_seekbar, R.id.tuning_bass_vol_seekbar, R.id.tuning_drum_vol_seekbar,
            R.id.tuning_pgm_vol_seekbar};

    /**
     * Track number to switched on (true) or off (false). The three names are the same map, as the
     * screens read it.
     */
    public final SparseBooleanArray checkedTracks = new SparseBooleanArray();
    public final SparseBooleanArray enabledTracks = checkedTracks;
    public final SparseBooleanArray trackSwitches = checkedTracks;

    private final Handler handler;
    private final View.OnClickListener switchListener;
    private final CheckBox[] switches = new CheckBox[SWITCH_IDS.length];
    private final SeekBar[] seekBars = new SeekBar[SEEKBAR_IDS.length];

    /**
     * switchListener also hears each switch tap and may be null; mode is what the screens pass (1)
     * and changes nothing here.
     */
    public TuningPopupWindow(Activity activity, View.OnClickListener switchListener,
                             SeekBar.OnSeekBarChangeListener volumeListener, int mode, Handler handler) {
        super(activity);
        this.handler = handler;
        this.switchListener = switchListener;
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_tuning, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6222222")));

        for (int i = 0; i < SWITCH_IDS.length; i++) {
            int track = i + 1;
            switches[i] = (CheckBox) content.findViewById(SWITCH_IDS[i]);
            switches[i].setTag(track);
            switches[i].setChecked(true);
            switches[i].setOnCheckedChangeListener(this);
            seekBars[i] = (SeekBar) content.findViewById(SEEKBAR_IDS[i]);
            seekBars[i].setMax(100);
            seekBars[i].setProgress(Math.round(NBApplication.getInstance().getSpUtil().getVolume(track) * 100));
            seekBars[i].setOnSeekBarChangeListener(volumeListener);
        }
        content.findViewById(R.id.tuning_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int track = (Integer) button.getTag();
        checkedTracks.put(track, isChecked);
        if (switchListener != null) {
            switchListener.onClick(button);
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_TRACKS_CHANGED);
        }
    }

    /**
     * Enables or greys out the special track's switch and volume bar.
     */
    public void setSpecialTrackAvailable(boolean available) {
        CheckBox specialSwitch = switches[SPECIAL_TRACK - 1];
        SeekBar specialBar = seekBars[SPECIAL_TRACK - 1];
        specialSwitch.setEnabled(available);
        specialBar.setEnabled(available);
        specialSwitch.setAlpha(available ? 1f : 0.4f);
        specialBar.setAlpha(available ? 1f : 0.4f);
        if (!available) {
            specialBar.setProgress(0);
        }
    }

    public void setSpecialTrackEnabled(boolean enabled) {
        setSpecialTrackAvailable(enabled);
    }

    public void setSpecialAudioEnabled(boolean enabled) {
        setSpecialTrackAvailable(enabled);
    }
}
