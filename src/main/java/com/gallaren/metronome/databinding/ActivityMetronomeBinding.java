package com.gallaren.metronome.databinding;

import android.a.i;
import android.util.SparseIntArray;
import android.view.View;

import com.gallaren.metronome.R;

/**
 * Binds the metronome activity layout: a root RelativeLayout and the MetronomeView.
 */
public class ActivityMetronomeBinding extends i {

    private static final i.b_2 sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps R.id.metronomeView to slot 1, which is the slot the constructor reads into
        // metronomeView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.metronomeView, 1);
    }

    public final com.gallaren.metronome.view.MetronomeView metronomeView;
    // views
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private com.gallaren.metronome.viewmodel.MetronomeActivityViewModel viewModel;

    private long mDirtyFlags = -1L;

    public ActivityMetronomeBinding(android.a.d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A count of 2 covers slot 0 for the root layout and slot 1 for metronomeView.
        final Object[] bindings = a(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.metronomeView = (com.gallaren.metronome.view.MetronomeView) bindings[1];
        a(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        d();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setViewModel(com.gallaren.metronome.viewmodel.MetronomeActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            // There are no bound expressions here, so a pass only clears the flags and c() then
            // reports false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityMetronomeBinding bind(View view, android.a.d_2 bindingComponent) {
        // Only a view tagged by this layout is accepted. Any other tag throws.
        if (!"layout/activity_metronome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMetronomeBinding(bindingComponent, view);
    }
}
