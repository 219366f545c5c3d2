package com.gallaren.ui.activities.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;

import com.gallaren.R;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * The five actions of a song row (voice, piano, guitar, bass, drum): the voice opens the singing
 * recorder, an instrument opens the instrument practice, each with the song and the instrument.
 * The practice screen is started for result 1, so the training tab refreshes the download marks
 * when it comes back.
 */
public class ChoseSongItemActionListener implements ActionSlideExpandableListView.OnActionClickListener {

    /** instrument codes, the track numbers of a song's resources */
    static final int INSTRUMENT_VOICE = 1;
    static final int INSTRUMENT_PIANO = 2;
    static final int INSTRUMENT_GUITAR = 3;
    static final int INSTRUMENT_BASS = 4;
    static final int INSTRUMENT_DRUM = 5;

    private final Fragment fragment;

    public ChoseSongItemActionListener(ChoseSongFragment fragment) {
        this.fragment = fragment;
    }

    public ChoseSongItemActionListener(TrChoseSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        ListAdapter adapter = fragment instanceof ChoseSongFragment
                ? ((ChoseSongFragment) fragment).adapter : ((TrChoseSongFragment) fragment).adapter;
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        Intent intent = practiceIntent(fragment.getActivity(), (TrStudioSongListItem) adapter.getItem(position),
                clickedView.getId());
        if (intent == null) {
            return;
        }
        Fragment host = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment;
        host.startActivityForResult(intent, 1);
    }

    /**
     * @return the intent that opens the practice of song for the action view viewId, or null when
     * viewId is not one of the five actions
     */
    static Intent practiceIntent(Context context, TrStudioSongListItem song, int viewId) {
        int instrument = instrumentOf(viewId);
        if (instrument == 0 || song == null) {
            return null;
        }
        Class<?> screen = instrument == INSTRUMENT_VOICE ? VocalRecordActivity.class : InstrumentPracticeActivity.class;
        Intent intent = new Intent(context, screen);
        Bundle bundle = new Bundle();
        bundle.putInt("INSTRUMENT", instrument);
        bundle.putParcelable("SONG", song);
        intent.putExtras(bundle);
        return intent;
    }

    static int instrumentOf(int viewId) {
        switch (viewId) {
            case R.id.practise_list_txt_voice:
                return INSTRUMENT_VOICE;
            case R.id.practise_list_txt_piano:
                return INSTRUMENT_PIANO;
            case R.id.practise_list_txt_guitar:
                return INSTRUMENT_GUITAR;
            case R.id.practise_list_txt_bass:
                return INSTRUMENT_BASS;
            case R.id.practise_list_txt_drum:
                return INSTRUMENT_DRUM;
            default:
                return 0;
        }
    }
}
