package com.gallaren.media.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface a recorded video is played on (a MediaPlayer draws to its holder), kept above the
 * window's other content.
 */
public class PlaySurfaceView extends SurfaceView {

    public PlaySurfaceView(Context context) {
        super(context);
        init();
    }

    public PlaySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setZOrderMediaOverlay(true);
    }
}
