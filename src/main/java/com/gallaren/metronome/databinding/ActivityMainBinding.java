/*
 * Data binding for the activity_main layout: it locates a LinearLayout and two buttons, then on
 * each rebind gives the buttons click listeners that forward to a MainViewModel. Construction maps
 * the views, clears their binding tags and invalidates everything, so the first executeBindings
 * pass always runs the listener step. Dirty flags are swapped out under the object lock, so
 * invalidateAll and hasPendingBindings can run from another thread while a pass is in progress.
 * setVariable accepts no variable, so the model only comes from the viewModel field.
 */
package com.gallaren.metronome.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ActivityMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null here: all three views are found through their binding tags, none by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout buttonLayout;
    private final android.widget.Button playButton;
    private final android.widget.Button stopButton;
    // variables
    private com.gallaren.metronome.viewmodel.MainViewModel viewModel;
    // listeners
    private ActivityMainBinding.PlayClickListener playListener;
    /**
     * One listener of each kind is cached and re-pointed at the current model on every pass
     * instead of being reallocated.
     */
    private ActivityMainBinding.StopClickListener stopListener;

    /**
     * Starting at -1 sets every bit. The constructor's invalidateAll then replaces this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root LinearLayout, 1 and 2 the buttons; each setTag(null) below
        // removes the binding tag mapBindings used to find that view.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.buttonLayout = (android.widget.LinearLayout) bindings[0];
        this.buttonLayout.setTag(null);
        this.playButton = (android.widget.Button) bindings[1];
        this.playButton.setTag(null);
        this.stopButton = (android.widget.Button) bindings[2];
        this.stopButton.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR, because 0x2 alone already makes the next pass redo
            // everything.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, for example 0x2 after invalidateAll,
            // then 0 once executeBindings swaps the flags out.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This binding has no variable setter.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so no field change is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear in one locked step, so a flag raised during this pass waits for the next
        // pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        com.gallaren.metronome.viewmodel.MainViewModel viewModel = this.viewModel;
        ActivityMainBinding.StopClickListener androidDatabindingCollectionsAppMainViewModelStartLoopObjectAndroidViewViewOnClickListener = null;
        ActivityMainBinding.PlayClickListener androidDatabindingCollectionsAppMainViewModelStopLooObjectAndroidViewViewOnClickListener = null;


        // 0x3 covers both the view-model bit and the invalidate-all bit; with a null model both
        // locals stay null and the buttons' click listeners are removed below.
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModel != null) {
                {
                    ActivityMainBinding.StopClickListener listener = stopListener;
                    if (listener == null) {
                        listener = new ActivityMainBinding.StopClickListener();
                        stopListener = listener;
                    }
                    // setViewModel hands back the listener itself, because this branch only runs
                    // for a non-null model.
                    androidDatabindingCollectionsAppMainViewModelStartLoopObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ActivityMainBinding.PlayClickListener listener = playListener;
                    if (listener == null) {
                        listener = new ActivityMainBinding.PlayClickListener();
                        playListener = listener;
                    }
                    androidDatabindingCollectionsAppMainViewModelStopLooObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // As wired here, playButton receives the StopClickListener, which calls onStartClick,
            // and stopButton receives the PlayClickListener, which calls onPauseClick.
            this.playButton.setOnClickListener(androidDatabindingCollectionsAppMainViewModelStartLoopObjectAndroidViewViewOnClickListener);
            this.stopButton.setOnClickListener(androidDatabindingCollectionsAppMainViewModelStopLooObjectAndroidViewViewOnClickListener);
        }
    }
    public static ActivityMainBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not inflated as the root of activity_main; the message shows the tag
        // actually found, which may be null.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
    /**
     * Forwards a click on playButton to MainViewModel.onStartClick.
     */
    public static class StopClickListener implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MainViewModel viewModel;
        public StopClickListener setViewModel(com.gallaren.metronome.viewmodel.MainViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // viewModel is non-null here, because executeBindings() only attaches a listener that setViewModel
            // returned for a non-null model.
            viewModel.onStartClick(arg0) ;
        }
    }
    /**
     * Forwards a click on stopButton to MainViewModel.onPauseClick.
     */
    public static class PlayClickListener implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MainViewModel viewModel;
        public PlayClickListener setViewModel(com.gallaren.metronome.viewmodel.MainViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onPauseClick(arg0) ;
        }
    }
}
