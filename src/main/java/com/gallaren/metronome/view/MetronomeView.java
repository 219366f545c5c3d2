/*
 * Builds the metronome screen by inflating a data-bound layout, creating its view model, and
 * sizing each image and child layout from the pixel sizes of bitmap resources scaled to the
 * measured width. Construction selects the 2/4 signature through the view model and has a Metrics
 * helper read the raw bounds of the background and switch bitmaps. On each measure pass Metrics
 * turns those into on-screen pixels (only the first time), and the layout methods then apply them
 * to the bound children. As the view model's listener, the view highlights the chosen signature
 * button and forwards close requests to an outer listener.
 */
package com.gallaren.metronome.view;

import android.databinding.DataBindingUtil;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gallaren.metronome.R;
import com.gallaren.metronome.sound.DisplayUtils;
import com.gallaren.metronome.activity.MetronomeListener;
import com.gallaren.metronome.activity.TimeSignature;
import com.gallaren.metronome.databinding.ViewMetronomeBinding;
import com.gallaren.metronome.viewmodel.MetronomeViewModel;

/**
 * 节拍器View.
 */
public class MetronomeView extends FrameLayout implements MetronomeListener {

    /**
     * Generated binding for view_metronome; gives typed access to every child this view sizes.
     */
    ViewMetronomeBinding binding;
    MetronomeViewModel viewModel;

    /**
     * Filled in onMeasure from the measure specs; width is what Metrics.computeScale divides by.
     */
    int width = 0;
    int height = 0;

    Context context;

    Metrics metrics;

    /**
     * Receives onClose; stays null until setMetronomeBackListener, and calls are skipped while it
     * is null.
     */
    MetronomeListener listener = null;

    public MetronomeView(Context context) {
        super(context);
        initView(context);
    }

    public MetronomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MetronomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化View.
     * @param context Context.
     */
    private void initView(Context context) {
        this.context = context;

        // attachToRoot is true, so the layout's root becomes a child of this FrameLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context) ,
                R.layout.view_metronome , this , true);
        // The view model gets this view as its MetronomeListener, so its clicks come back here
        // through onTypeSelected and onClose.
        viewModel = new MetronomeViewModel(context , this , binding);
        binding.setViewModel(viewModel);

        // Starts in 2/4: the view model configures the player with the current bpm and calls
        // onTypeSelected(TYPE_24), which highlights playImage. It only swaps images, so it can run
        // before metrics exists.
        viewModel.onMetronome24Click(binding.playImage);

        // Raw bitmap sizes are read now, but scaling has to wait for onMeasure because the width
        // is not known yet.
        metrics = new Metrics();
        metrics.loadResources();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the given 0 for
        // UNSPECIFIED, so an unspecified width gives a scale of 0.
        width = getDefaultSize(0, widthMeasureSpec);
        height = getDefaultSize(0, heightMeasureSpec);
        // Scaling must come first because every layout call below reads the scaled Metrics values.
        if (metrics != null) {
            metrics.computeScale();
        }

        layoutAddButtons();
        layoutSwitchButton();
        layoutSettingButtons();

        scaleButtons();
    }

    /**
     * Scale buttons.
     */
    public void scaleButtons() {
        // All five signature and tempo buttons take the size of the metronome_24 bitmap times
        // scale; for example, 120x120 at scale 0.5 gives 60x60, and the int cast truncates
        // fractions.
        int width = 0;
        int height = 0;

        // Reads only the bitmap dimensions, without allocating pixels.
        BitmapFactory.Options options = metrics.decodeBounds(R.mipmap.metronome_24);
        width = options.outWidth;
        height = options.outHeight;

        float playWidth = width * metrics.scale;
        float playHeight = height * metrics.scale;

        ViewGroup.LayoutParams params = binding.playImage.getLayoutParams();
        params.width = (int) playWidth;
        params.height = (int) playHeight;
        binding.playImage.setLayoutParams(params);

        params = binding.startImage.getLayoutParams();
        params.width = (int) playWidth;
        params.height = (int) playHeight;
        binding.startImage.setLayoutParams(params);

        params = binding.beatUpImage.getLayoutParams();
        params.width = (int) playWidth;
        params.height = (int) playHeight;
        binding.beatUpImage.setLayoutParams(params);

        params = binding.beatDownImage.getLayoutParams();
        params.width = (int) playWidth;
        params.height = (int) playHeight;
        binding.beatDownImage.setLayoutParams(params);

        params = binding.speedUpImage.getLayoutParams();
        params.width = (int) playWidth;
        params.height = (int) playHeight;
        binding.speedUpImage.setLayoutParams(params);
    }

    /**
     * 计算顶部按钮的scale.
     */
    public void layoutSettingButtons() {
        // Places muteImage at the left margin plus 5dp and speedDownImage mirrored against the
        // right edge, both at the same top. Both are sized from the setting bitmap.
        int width = 0;
        int height = 0;

        BitmapFactory.Options options = metrics.decodeBounds(R.mipmap.setting);
        width = options.outWidth;
        height = options.outHeight;

        // Example with scaled values backgroundWidth 700, offset 200 and backgroundHeight 900:
        // switchVerticalX = 150, so top = 900 - 150 - 400 = 350.
        int switchVerticalX = metrics.backgroundWidth / 2 - metrics.offset;
        int top = metrics.backgroundHeight - switchVerticalX - metrics.offset * 2;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.muteImage.getLayoutParams();
        params.setMargins(metrics.margin + DisplayUtils.dpToPx(context ,5.0f) ,
                top ,
                0 ,
                0);
        params.width = (int) (width * metrics.scale);
        params.height = (int) (height * metrics.scale);
        binding.muteImage.setLayoutParams(params);

        // Same resource as above, so width and height come out unchanged.
        options = metrics.decodeBounds(R.mipmap.setting);
        width = options.outWidth;
        height = options.outHeight;
        // Right edge minus the same inset used for muteImage's left margin, minus the button
        // width, so the two buttons sit symmetrically.
        int left = metrics.backgroundWidth - (metrics.margin + DisplayUtils.dpToPx(context ,5.0f)) - (int) (width * metrics.scale);

        params = (RelativeLayout.LayoutParams) binding.speedDownImage.getLayoutParams();
        params.setMargins(left ,
                top ,
                0 ,
                0);
        params.width = (int) (width * metrics.scale);
        params.height = (int) (height * metrics.scale);
        binding.speedDownImage.setLayoutParams(params);
    }

    /**
     * 计算右边的按钮布局.
     */
    public void layoutAddButtons() {
        // Sizes backgroundImage and typeImage from the jia bitmap and settingLayout to the scaled
        // background. buttonLayout gets the extra height it needs to hold a jia-sized row below
        // that background.
        int width = 0;
        int height = 0;

        BitmapFactory.Options options = metrics.decodeBounds(R.mipmap.jia);
        width = options.outWidth;
        height = options.outHeight;

        float backgroundWidth = width * metrics.scale;
        float backgroundHeight = height * metrics.scale;

        ViewGroup.LayoutParams params = binding.backgroundImage.getLayoutParams();
        params.width = (int) backgroundWidth;
        params.height = (int) backgroundHeight;
        binding.backgroundImage.setLayoutParams(params);

        params = binding.typeImage.getLayoutParams();
        params.width = (int) backgroundWidth;
        params.height = (int) backgroundHeight;
        binding.typeImage.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) binding.settingLayout.getLayoutParams();
        paramsBack.width = metrics.backgroundWidth;
        paramsBack.height = metrics.backgroundHeight;
        binding.settingLayout.setLayoutParams(paramsBack);

        paramsBack = (RelativeLayout.LayoutParams) binding.buttonLayout.getLayoutParams();
        paramsBack.width = metrics.backgroundWidth;
        // Example: background height 900, 10dp = 30 px and jia height 90 give 900 + 30 + 90 =
        // 1020.
        paramsBack.height = metrics.backgroundHeight
                + DisplayUtils.dpToPx(context ,10.0f) +
                (int) backgroundHeight;
        binding.buttonLayout.setLayoutParams(paramsBack);
    }

    /**
     * 计算中间的switch传感器的大小.
     */
    public void layoutSwitchButton() {
        // The radius must be set before the drawable, because RotateView throws when its radius is
        // still 0. The knob bitmap is scaled to a 2*radius square, and the view's actual width is
        // that square's diagonal, about 2.83 * radius.
        float availableRadius = metrics.switchRadius;
        binding.rotateView.setRadius((int) availableRadius);
        binding.rotateView.setRotatDrawableResource(R.mipmap.switch_button);

        // Example: background width 700 and radius 100 give a diagonal of about 282, so the first
        // value is 350 - 141 = 209. It becomes the left margin, which centres the knob
        // horizontally.
        int top = metrics.backgroundWidth / 2 - (int) binding.rotateView.getActualWidth() / 2;
        // Becomes the top margin. Because it equals backgroundHeight minus the left margin minus
        // the diagonal, the gap below the knob equals its left margin.
        int left = metrics.backgroundHeight - top - (int) binding.rotateView.getActualWidth();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.rotateView.getLayoutParams();
        params.setMargins(top , left , 0 , 0);
        binding.rotateView.setLayoutParams(params);
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Reset button states.
     */
    public void resetButtonImages() {
        // Restores the selector drawables on the four signature buttons so that at most one shows
        // a selected bitmap afterwards.
        binding.playImage.setImageResource(R.drawable.type24_button_selector);
        binding.startImage.setImageResource(R.drawable.type34_button_selector);
        binding.beatUpImage.setImageResource(R.drawable.type44_button_selector);
        binding.beatDownImage.setImageResource(R.drawable.type68_button_selector);
    }

    @Override
    public void onTypeSelected(TimeSignature typeId) {

        resetButtonImages();

        // Each known signature swaps one button to its selected bitmap; TYPE_128 and any other
        // value leave all four unselected after the reset.
        if (typeId == TimeSignature.TYPE_24) {
            binding.playImage.setImageResource(R.mipmap.metronome_24_selected);
        } else if (typeId == TimeSignature.TYPE_34) {
            binding.startImage.setImageResource(R.mipmap.metronome_34_selected);
        } else if (typeId == TimeSignature.TYPE_44) {
            binding.beatUpImage.setImageResource(R.mipmap.metronome_44_selected);
        } else if (typeId == TimeSignature.TYPE_68) {
            binding.beatDownImage.setImageResource(R.mipmap.metronome_68_selected);
        } else if (typeId == TimeSignature.TYPE_128) {

        }
    }

    /**
     * Set metronome back listener.
     * @param listener MetronomeListener.
     */
    public void setMetronomeBackListener(MetronomeListener listener) {
        this.listener = listener;
    }

    /**
     * Metronome metrics.
     */
    class Metrics {

        /**
         * After loadResources these hold raw bitmap pixels; after computeScale they hold on-screen
         * pixels. margin and offset are fixed design values scaled the same way.
         */
        public int margin = 0;
        public int offset = 0;
        public float scale = 0.0f;
        public int switchRadius = 0;
        public int backgroundWidth = 0;
        public int backgroundHeight = 0;
        /**
         * Guards computeScale so scaling happens once; a second pass would multiply the
         * already-scaled sizes again.
         */
        boolean initialized = false;

        /**
         * 加载资源.
         */
        public void loadResources() {
            // Must run before computeScale, which divides by backgroundWidth.
            measureSwitchRadius();
            measureBackground();
        }

        /**
         * 根据实际宽度计算scale.
         */
        public void computeScale() {
            if(!initialized) {
                // Example: view width 1080 over background width 720 gives scale 1.5, margin 16
                // and offset 456.
                scale = width / (float) backgroundWidth;
                margin = (int) (11 * scale);
                offset = (int) (304 * scale);
                switchRadius = (int) (switchRadius * scale);
                backgroundWidth = (int) (backgroundWidth * scale);
                backgroundHeight = (int) (backgroundHeight * scale);
            }

            // Set even on later passes, so a new measured width never rescales.
            initialized = true;
        }

        /**
         * 计算圆环的半径.
         */
        public void measureSwitchRadius() {
            BitmapFactory.Options options = decodeBounds(R.mipmap.switch_button);
            // Half of the bitmap width; a 300 px wide bitmap gives 150.
            switchRadius = (int) (options.outWidth / 2);
            Log.d("MetronomeView" , "switch radius:" + switchRadius);
        }

        /**
         * 计算背景.
         */
        public void measureBackground() {
            BitmapFactory.Options options = decodeBounds(R.mipmap.background);
            backgroundWidth = options.outWidth;
            backgroundHeight = options.outHeight;
            Log.d("MetronomeView" , "background width:" + backgroundWidth);
            Log.d("MetronomeView" , "background height:" + backgroundHeight);
        }

        /**
         * 加载图片，得到实际宽高.
         * @param id 资源ID.
         * @return BitmapFactory.Options.
         */
        public BitmapFactory.Options decodeBounds(int id) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag decodeResource fills only outWidth and outHeight and returns no
            // bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources() , id , options);

            return options;
        }
    }
}
