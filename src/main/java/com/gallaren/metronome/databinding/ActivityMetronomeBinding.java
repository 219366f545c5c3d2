/*
 * Data binding for the activity_metronome layout, exposing the custom MetronomeView so the
 * activity can reach it and holding a MetronomeActivityViewModel. Construction maps the root
 * RelativeLayout through its binding tag and the metronome view by id, then invalidates. The model
 * is only stored; executeBindings touches no view.
 */
package com.gallaren.metronome.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.gallaren.metronome.R;

public class ActivityMetronomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // metronomeView has an id and no binding expression, so mapBindings finds it by id and
        // places it in slot 1.
        sViewsWithIds.put(R.id.metronomeView, 1);
    }

    public final com.gallaren.metronome.view.MetronomeView metronomeView;
    // views
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private com.gallaren.metronome.viewmodel.MetronomeActivityViewModel viewModel;

    private long mDirtyFlags = -1L;

    public ActivityMetronomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 for the root and 1 for metronomeView; only the root carried a binding tag
        // that needs clearing.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.metronomeView = (com.gallaren.metronome.view.MetronomeView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit; it keeps hasPendingBindings true until the next pass
            // clears it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setViewModel(com.gallaren.metronome.viewmodel.MetronomeActivityViewModel viewModel) {
        // Only stores the model: no dirty flag is raised, no rebind is requested and no observer
        // is notified.
        this.viewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 3 is the id of the viewModel variable, the one setViewModel announces.
        if (variableId == 3) {
            // An object of another type makes this cast throw ClassCastException.
            setViewModel((com.gallaren.metronome.viewmodel.MetronomeActivityViewModel) variable);
            return true;
        }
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
        synchronized (this) {
            // There are no bound expressions here, so a pass only clears the flags and hasPendingBindings() then
            // reports false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityMetronomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only the root of activity_metronome; anything else throws with the tag that was
        // found.
        if (!"layout/activity_metronome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMetronomeBinding(bindingComponent, view);
    }
}
