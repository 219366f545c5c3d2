/*
 * Data binding for the view_metronome layout: it locates eighteen views, exposes all but the root
 * as public fields, and on each rebind gives eleven clickable views click listeners that forward
 * to a MetronomeViewModel. setViewModel or setVariable(3, model) stores the model, raises bit 0x1,
 * notifies observers and requests a rebind, while invalidateAll sets 0x2. executeBindings swaps
 * the flags out under the object lock and, when either bit is set, re-points one cached listener
 * per kind at the model and attaches it, or removes every listener when the model is null. Views
 * found only by id, such as the speed text and the layouts, are mapped but never bound.
 */
package com.gallaren.metronome.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.gallaren.metronome.R;

public class ViewMetronomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views with ids and no binding expression, each at a fixed slot from 12 to 17; slots 0 to
        // 11 are found through binding tags instead.
        sViewsWithIds.put(R.id.metronome_speed, 12);
        sViewsWithIds.put(R.id.button_layout, 13);
        sViewsWithIds.put(R.id.button_background_img, 14);
        sViewsWithIds.put(R.id.setting_layout, 15);
        sViewsWithIds.put(R.id.metronome_background, 16);
        sViewsWithIds.put(R.id.bottom_layout, 17);
    }

    /**
     * Public view fields assigned once in the constructor; views from slots 12 to 17 never receive
     * a listener, while slots 1 to 11 are bound in executeBindings.
     */
    public final android.widget.LinearLayout bottomLayout;
    public final android.widget.ImageView beatDownImage;
    public final android.widget.ImageView beatUpImage;
    public final android.widget.ImageView backgroundImage;
    public final android.widget.ImageView buttonBackgroundImage;
    public final android.widget.RelativeLayout buttonLayout;
    // views
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
    public final android.widget.ImageView metronomeBackground;
    /**
     * Mapped from slot 12; this class never writes its text.
     */
    public final android.widget.TextView metronomeSpeedText;
    public final android.widget.ImageView playImage;
    public final com.gallaren.metronome.view.RotateView rotateView;
    public final android.widget.ImageView startImage;
    public final android.widget.ImageView resetImage;
    public final android.widget.ImageView muteImage;
    public final android.widget.ImageView speedDownImage;
    public final android.widget.ImageView speedUpImage;
    public final android.widget.RelativeLayout settingLayout;
    public final android.widget.ImageView typeImage;
    // listeners
    private ViewMetronomeBinding.MuteClick muteListener;
    /**
     * Each cache is null until the first pass that sees a non-null model; later passes reuse the
     * same instance, so reattaching allocates nothing.
     */
    private ViewMetronomeBinding.ResetClick resetListener;
    private ViewMetronomeBinding.StopClick stopListener;
    private ViewMetronomeBinding.StartClick startListener;
    private ViewMetronomeBinding.SpeedDownClick speedDownListener;
    private ViewMetronomeBinding.BeatDownClick beatDownListener;
    private ViewMetronomeBinding.BeatUpClick beatUpListener;
    private ViewMetronomeBinding.SpeedUpClick speedUpListener;
    private ViewMetronomeBinding.TypeTwoClick typeTwoListener;
    private ViewMetronomeBinding.TypeOneClick typeOneListener;
    private ViewMetronomeBinding.TypeNextClick typeNextListener;
    // 0x1: view model changed, 0x2: everything invalidated
    private long mDirtyFlags = -1L;

    public ViewMetronomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eighteen slots indexed as sViewsWithIds and the layout's binding tags assign them; slot
        // 0 is the root RelativeLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.backgroundImage = (android.widget.ImageView) bindings[11];
        // Clearing the tag removes the binding tag mapBindings used to find this view; views found
        // by id below are left as they are.
        this.backgroundImage.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[17];
        this.beatDownImage = (android.widget.ImageView) bindings[5];
        this.beatDownImage.setTag(null);
        this.beatUpImage = (android.widget.ImageView) bindings[4];
        this.beatUpImage.setTag(null);
        this.buttonBackgroundImage = (android.widget.ImageView) bindings[14];
        this.buttonLayout = (android.widget.RelativeLayout) bindings[13];
        this.metronomeBackground = (android.widget.ImageView) bindings[16];
        this.metronomeSpeedText = (android.widget.TextView) bindings[12];
        this.playImage = (android.widget.ImageView) bindings[2];
        this.playImage.setTag(null);
        this.resetImage = (android.widget.ImageView) bindings[1];
        this.resetImage.setTag(null);
        this.muteImage = (android.widget.ImageView) bindings[7];
        this.muteImage.setTag(null);
        this.rotateView = (com.gallaren.metronome.view.RotateView) bindings[9];
        this.rotateView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.settingLayout = (android.widget.RelativeLayout) bindings[15];
        this.speedDownImage = (android.widget.ImageView) bindings[8];
        this.speedDownImage.setTag(null);
        this.speedUpImage = (android.widget.ImageView) bindings[6];
        this.speedUpImage.setTag(null);
        this.startImage = (android.widget.ImageView) bindings[3];
        this.startImage.setTag(null);
        this.typeImage = (android.widget.ImageView) bindings[10];
        this.typeImage.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        // Forces a full first pass: mDirtyFlags goes from -1 to 0x2 and a rebind is requested.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: 0x2 alone makes executeBindings redo everything, so a pending
            // 0x1 need not be kept.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // For example 0x2 after the constructor gives true, 0 after a pass gives false, and
            // setViewModel then makes it 0x1 and true again.
            return mDirtyFlags != 0;
        }
    }

    public void setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
        // The model is stored before the flag is raised, so the rebind requested below reads the
        // new model.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 3 is the same variable id setVariable matches, so observers of this binding learn that
        // viewModel changed.
        notifyPropertyChanged(3);
        // Schedules executeBindings; the pass then reads whatever flags have accumulated by the
        // time it runs.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 3 is the id of the viewModel variable, the one setViewModel announces.
        if (variableId == 3) {
            // An object of another type makes this cast throw ClassCastException.
            setViewModel((com.gallaren.metronome.viewmodel.MetronomeViewModel) variable);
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
        // Copy and clear in one locked step; a setViewModel landing after this raises 0x1 again
        // and leads to another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once into a local, so the whole pass uses a single model even if setViewModel runs
        // meanwhile.
        com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel = this.viewModel;
        // Every local starts null and stays null when the model is null, which makes the attach
        // step below remove each click listener.
        ViewMetronomeBinding.TypeTwoClick androidDatabindingCollectionsAppMetronomeViewModelMetronome44ClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.TypeOneClick androidDatabindingCollectionsAppMetronomeViewModelMetronome34ClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.TypeNextClick androidDatabindingCollectionsAppMetronomeViewModelMetronomeSubtractClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.MuteClick androidDatabindingCollectionsAppMetronomeViewModelMetronomeSettingClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.ResetClick androidDatabindingCollectionsAppMetronomeViewModelMetronomeBackClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.StopClick androidDatabindingCollectionsAppMetronomeViewModelMetronomeAddClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.StartClick androidDatabindingCollectionsAppMetronomeViewModelMetronome24ClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.SpeedDownClick androidDatabindingCollectionsAppMetronomeViewModelMetronomeEmptyClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.BeatDownClick androidDatabindingCollectionsAppMetronomeViewModelMetronomeSwitchClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.BeatUpClick androidDatabindingCollectionsAppMetronomeViewModelMetronomeRutoClickObjectAndroidViewViewOnClickListener = null;
        ViewMetronomeBinding.SpeedUpClick androidDatabindingCollectionsAppMetronomeViewModelMetronome68ClickObjectAndroidViewViewOnClickListener = null;

        // 0x3 tests both bits, so either a new model or invalidateAll runs this step.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model the cached listeners are not re-pointed; they keep their previous
            // model but are no longer attached to any view.
            if(viewModel != null) {
                {
                    // Take the cached instance or create and cache it, then re-point it at the
                    // model; setViewModel returns the listener itself because the model is
                    // non-null here, and the ten blocks below repeat this for the other listener
                    // classes.
                    ViewMetronomeBinding.TypeTwoClick listener = typeTwoListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.TypeTwoClick();
                        typeTwoListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronome44ClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.TypeOneClick listener = typeOneListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.TypeOneClick();
                        typeOneListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronome34ClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.TypeNextClick listener = typeNextListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.TypeNextClick();
                        typeNextListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronomeSubtractClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.MuteClick listener = muteListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.MuteClick();
                        muteListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronomeSettingClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.ResetClick listener = resetListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.ResetClick();
                        resetListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronomeBackClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.StopClick listener = stopListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.StopClick();
                        stopListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronomeAddClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.StartClick listener = startListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.StartClick();
                        startListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronome24ClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.SpeedDownClick listener = speedDownListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.SpeedDownClick();
                        speedDownListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronomeEmptyClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.BeatDownClick listener = beatDownListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.BeatDownClick();
                        beatDownListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronomeSwitchClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.BeatUpClick listener = beatUpListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.BeatUpClick();
                        beatUpListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronomeRutoClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
                {
                    ViewMetronomeBinding.SpeedUpClick listener = speedUpListener;
                    if (listener == null) {
                        listener = new ViewMetronomeBinding.SpeedUpClick();
                        speedUpListener = listener;
                    }
                    androidDatabindingCollectionsAppMetronomeViewModelMetronome68ClickObjectAndroidViewViewOnClickListener= listener.setViewModel(viewModel);
                }
            }
        }
        // Same mask as the step above, so listeners are attached, replaced or removed in exactly
        // the passes that recomputed them.
        if ((dirtyFlags & 0x3L) != 0) {
            // As wired here: backgroundImage calls onMetronomeAddClick, beatDownImage
            // onMetronome68Click, beatUpImage onMetronome44Click, playImage onMetronome24Click,
            // resetImage onMetronomeBackClick and muteImage onMetronomeSettingClick.
            this.backgroundImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronomeAddClickObjectAndroidViewViewOnClickListener);
            this.beatDownImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronome68ClickObjectAndroidViewViewOnClickListener);
            this.beatUpImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronome44ClickObjectAndroidViewViewOnClickListener);
            this.playImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronome24ClickObjectAndroidViewViewOnClickListener);
            this.resetImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronomeBackClickObjectAndroidViewViewOnClickListener);
            this.muteImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronomeSettingClickObjectAndroidViewViewOnClickListener);
            // rotateView calls onMetronomeSwitchClick, speedDownImage onMetronomeRutoClick,
            // speedUpImage onMetronomeEmptyClick, startImage onMetronome34Click and typeImage
            // onMetronomeSubtractClick.
            this.rotateView.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronomeSwitchClickObjectAndroidViewViewOnClickListener);
            this.speedDownImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronomeRutoClickObjectAndroidViewViewOnClickListener);
            this.speedUpImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronomeEmptyClickObjectAndroidViewViewOnClickListener);
            this.startImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronome34ClickObjectAndroidViewViewOnClickListener);
            this.typeImage.setOnClickListener(androidDatabindingCollectionsAppMetronomeViewModelMetronomeSubtractClickObjectAndroidViewViewOnClickListener);
        }
    }
    public static ViewMetronomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view that is not the root of view_metronome, throwing with the tag actually
        // found, which may be null.
        if (!"layout/view_metronome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewMetronomeBinding(bindingComponent, view);
    }
    /**
     * Attached to beatDownImage; forwards the clicked view to onMetronome68Click.
     */
    public static class SpeedUpClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        /**
         * Returns null for a null model so the result can go straight to setOnClickListener; every
         * listener class in this binding behaves the same way.
         */
        public SpeedUpClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // viewModel is non-null here, because executeBindings() only attaches a listener that setViewModel
            // returned for a non-null model.
            viewModel.onMetronome68Click(arg0) ;
        }
    }
    /**
     * Attached to speedDownImage; forwards the clicked view to onMetronomeRutoClick.
     */
    public static class BeatUpClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public BeatUpClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronomeRutoClick(arg0) ;
        }
    }
    /**
     * Attached to rotateView; forwards the clicked view to onMetronomeSwitchClick.
     */
    public static class BeatDownClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public BeatDownClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronomeSwitchClick(arg0) ;
        }
    }
    /**
     * Attached to speedUpImage; forwards the clicked view to onMetronomeEmptyClick.
     */
    public static class SpeedDownClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public SpeedDownClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronomeEmptyClick(arg0) ;
        }
    }
    /**
     * Attached to playImage; forwards the clicked view to onMetronome24Click.
     */
    public static class StartClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public StartClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronome24Click(arg0) ;
        }
    }
    /**
     * Attached to backgroundImage; forwards the clicked view to onMetronomeAddClick.
     */
    public static class StopClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public StopClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronomeAddClick(arg0) ;
        }
    }
    /**
     * Attached to resetImage; forwards the clicked view to onMetronomeBackClick.
     */
    public static class ResetClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public ResetClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronomeBackClick(arg0) ;
        }
    }
    /**
     * Attached to muteImage; forwards the clicked view to onMetronomeSettingClick.
     */
    public static class MuteClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public MuteClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronomeSettingClick(arg0) ;
        }
    }
    /**
     * Attached to typeImage; forwards the clicked view to onMetronomeSubtractClick.
     */
    public static class TypeNextClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public TypeNextClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronomeSubtractClick(arg0) ;
        }
    }
    /**
     * Attached to startImage; forwards the clicked view to onMetronome34Click.
     */
    public static class TypeOneClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public TypeOneClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronome34Click(arg0) ;
        }
    }
    /**
     * Attached to beatUpImage; forwards the clicked view to onMetronome44Click.
     */
    public static class TypeTwoClick implements android.view.View.OnClickListener{
        private com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel;
        public TypeTwoClick setViewModel(com.gallaren.metronome.viewmodel.MetronomeViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.onMetronome44Click(arg0) ;
        }
    }
}
