/*
 * An ImageView that draws its image clipped to a circle, with an optional stroke border, always
 * centre-cropped. Every image setter converts the drawable to a Bitmap and calls setupShader.
 * setupShader builds a clamped BitmapShader and works out the border and image radii from the view
 * size. updateShaderMatrix then scales and centres the bitmap inside the border. The ready and
 * pendingSetup flags defer setup requested before init runs, such as from the ImageView
 * constructor.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallaren.R;

/**
 * 圆形头像控件
 */
public class CircleImageView extends ImageView {


    private static final int DEFAULT_VALUE_ONE= 1;
	private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Area inside the border that the image fills, in view pixels.
     */
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private float circleRadius;
    private float borderRadius;

    /**
     * Both flags are declared without initializers, so a true pendingSetup set during the
     * superclass constructor survives field initialization and is honoured by init.
     */
    private boolean ready;
    private boolean pendingSetup;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        // 索引0为边框宽度，索引1为边框颜色
        borderWidth = a.getDimensionPixelSize(0, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(1, DEFAULT_BORDER_COLOR);

        a.recycle();

        init();
    }

    private void init() {
        // Calls the superclass setter directly because the override below only validates and would
        // not apply the type.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    /**
     * Accepts only CENTER_CROP, silently a no-op for it, and throws for any other type.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // The centre uses integer division, e.g. width 101 gives x 50; the border is drawn over
        // the image's outer ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, bitmapPaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii and matrix depend on the view size, so they are rebuilt on every size change.
        setupShader();
    }

    /**
     * 边框颜色
     * 
     * @return
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * 设置边框颜色
     * 
     * @param borderColor
     */
    public void setBorderColor(int borderColor) {
        // Only the paint colour changes here, so redrawing is enough and the geometry is not
        // recomputed.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * 获取边框宽度
     * 
     * @return
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * 设置边框宽度
     * 
     * @param borderWidth
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // Width changes both radii and the image bounds, so the full setup runs again.
        setupShader();
    }

    /**
     * 设置图片位图
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setupShader();
    }

    /**
     * 设置图片Drawable
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        setupShader();
    }

    /**
     * 设置图片资源
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    /**
     * 设置图片URI
     */
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    /**
     * 将drawable转换成位图
     * 
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap output = null;
        if (drawable != null) {
        	if (drawable instanceof BitmapDrawable) {
        		output = ((BitmapDrawable) drawable).getBitmap();
        	} else {
        		try {
                    if (drawable instanceof ColorDrawable) {
                        // A colour drawable is painted onto a 1x1 bitmap; the clamped shader then
                        // spreads that single pixel across the circle.
                        output = Bitmap.createBitmap(DEFAULT_VALUE_ONE, DEFAULT_VALUE_ONE, BITMAP_CONFIG);
                    } else {
                        output = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(output);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } catch (OutOfMemoryError e) {
                    output = null;
                }
        	}
        }

        
        return output;
    }

    /**
     * 设置位图渲染和边框画笔
     */
	private void setupShader() {
        // Called before init, e.g. from the superclass constructor setting a src drawable, so it
        // records the request for init to replay.
        if (!ready) {
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on its radius, so subtracting half the width keeps it inside the
        // view, e.g. 100x100 with width 4 gives radius 48.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);

        // Insets by the full border width on each side, e.g. 100x100 with width 4 gives bounds
        // 4..96, size 92, and circleRadius 46.
        imageBounds.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
        circleRadius = Math.min(imageBounds.height() / 2, imageBounds.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    /**
     * 更新渲染的矩阵
     */
    private void updateShaderMatrix() {

        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A wider bitmap is scaled to the height and
        // shifted horizontally, otherwise to the width and shifted vertically. Example: a 200x100
        // bitmap into 100x100 bounds gives scale 1 and dx -50.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / (float) bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f; // 将图片移动到可视化区域的中间
        } else {
            scale = imageBounds.width() / (float) bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Rounds the centring offset to whole pixels and adds the border width, because
        // imageBounds starts at the border rather than at 0.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

}
