/*
 * Keeps the back button and the course list in step with one controller variable. setController
 * and invalidateAll record what changed as bits of mDirtyFlags and ask for a rebind; the data
 * binding library later calls executeBindings, which takes and clears those bits under the
 * object's lock. When any bit is set, it hands the controller to the list and a reused
 * BackClickListener to the button. No observable fields are watched, so only these calls bring
 * about a rebind.
 */
package com.gallaren.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.gallaren.R;

/**
 * Binds the "my courses" layout: the back button, whose clicks go to the controller's
 * onBackClick, and the course list, which gets the controller for its taps.
 */
public class MyCoursesBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings looks for none.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array mapBindings fills; slot 0 is the root, so the
        // constructor reads slots 1 and 2 for these views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.content_view, 2);
    }

    public final android.widget.ImageView backButton;
    public final com.gallaren.controller.MyCoursesView contentView;
    // views
    private final android.widget.LinearLayout rootLayout;
    // variables
    private com.gallaren.controller.MyCoursesController controller;
    // listeners
    private MyCoursesBinding.BackClickListener backListener;

    /**
     * Bit 0x1 marks a new controller and 0x2 a full refresh; starting with every bit set makes
     * hasPendingBindings true even before the constructor's invalidateAll replaces the value with
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public MyCoursesBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root, the back button and the list.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag, which held the layout marker that bind checks, so a second
        // bind on the same view throws.
        this.rootLayout.setTag(null);
        this.backButton = (android.widget.ImageView) bindings[1];
        this.contentView = (com.gallaren.controller.MyCoursesView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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

    public void setController(com.gallaren.controller.MyCoursesController controller) {
        this.controller = controller;
        synchronized (this) {
            // Only the flag is set under the lock; the controller field is written before it,
            // outside the lock.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public com.gallaren.controller.MyCoursesController getController() {
        return controller;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout's one variable, controller
        if (variable instanceof com.gallaren.controller.MyCoursesController) {
            setController((com.gallaren.controller.MyCoursesController) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gallaren.controller.MyCoursesController controller = this.controller;
        MyCoursesBinding.BackClickListener clickListener = null;
        // The 0x3 mask catches either bit: after construction (0x2) and setController (0x1) the
        // flags read 0x3, so both views are updated in one pass. The listener object is built once
        // and afterwards only retargeted.
        if ((dirtyFlags & 0x3L) != 0 && controller != null) {
            if (backListener == null) {
                backListener = new MyCoursesBinding.BackClickListener();
            }
            clickListener = backListener.setController(controller);
        }
        // Runs even with a null controller, so clearing the controller removes the button's
        // listener and passes null to the list.
        if ((dirtyFlags & 0x3L) != 0) {
            this.backButton.setOnClickListener(clickListener);
            this.contentView.setController(controller);
        }
    }

    public static MyCoursesBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view still carries this layout's marker tag.
        if (!"layout/activity_mycourses_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyCoursesBinding(bindingComponent, view);
    }

    public static class BackClickListener implements View.OnClickListener {
        private com.gallaren.controller.MyCoursesController controller;

        public BackClickListener setController(com.gallaren.controller.MyCoursesController controller) {
            this.controller = controller;
            // Returning null for a null controller lets the caller set no listener at all, rather
            // than one with nothing to call.
            return controller == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            controller.onBackClick(view);
        }
    }
}
