/*
 * Inflates activity_metronome through data binding, gives the binding a new
 * MetronomeActivityViewModel and registers itself as the metronome view's listener. A close
 * callback from that view finishes the activity; a time-signature selection is accepted and
 * ignored.
 */
package com.gallaren.metronome.activity;

import android.databinding.DataBindingUtil;
import android.app.Activity;
import android.os.Bundle;

import com.gallaren.metronome.R;
import com.gallaren.metronome.databinding.ActivityMetronomeBinding;
import com.gallaren.metronome.viewmodel.MetronomeActivityViewModel;

public class MetronomeActivity extends Activity implements MetronomeListener {

    ActivityMetronomeBinding binding;
    MetronomeActivityViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast holds because DataBindingUtil returns the binding class belonging to this
        // layout.
        binding = (ActivityMetronomeBinding) DataBindingUtil.setContentView(this, R.layout.activity_metronome);
        viewModel = new MetronomeActivityViewModel();

        binding.metronomeView.setMetronomeBackListener(this);
        binding.setViewModel(viewModel);
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onTypeSelected(TimeSignature type) {
    }
}
