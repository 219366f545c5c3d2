/*
 * Shows one page of the intro guide: a full-width image chosen by page index, plus an enter button
 * that reports clicks to an EnterListener. showPage reads page only inside onCreateView, so
 * setPage must be called before the view is created. loadScaledImage scales the image to the
 * screen width, then crops it to the view's measured height just before drawing.
 */
package com.gallaren.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import com.gallaren.R;
import com.gallaren.common.util.Logger;

public class EnterFragment extends Fragment implements View.OnClickListener {
    ImageView mainImage;
    ImageView enterButton;
    private int page = 0;

    EnterListener listener = null;

    public interface EnterListener{
        void onEnterClick();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_enter, container, false);
        mainImage = (ImageView) v.findViewById(R.id.main_img);
        enterButton = (ImageView) v.findViewById(R.id.enter_app);

        showPage();

        return v;
    }


    private void showPage(){
        Logger.debug("init");
        // Pages 0 to 2 each pick an image; any other value loads nothing and leaves the button as
        // the layout defines it. The listener is set on pages 1 and 2, but the button is visible
        // only on page 2.
        switch (page){
            case 0:
                loadScaledImage( getActivity(),mainImage, R.mipmap.enter_page_1);
                enterButton.setVisibility(View.GONE);
                break;
            case 1:
                loadScaledImage( getActivity(),mainImage, R.mipmap.enter_page_2);
                enterButton.setVisibility(View.GONE);
                enterButton.setOnClickListener(this);
                break;
            case 2:
                loadScaledImage( getActivity(),mainImage, R.mipmap.enter_page_3);
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(this);
                break;
        }
    }

    public void setEnterListener(EnterListener l){
        listener = l;
    }

    public void setPage(int p){
        Logger.debug("setPage");
        page = p;
    }

    /**
     * Example: a 1080x1920 image on a display 720 pixels wide scales to 720x1280 (1920*720/1080).
     * If the view measures 1100 high, viewHeight is (1280-1100)/2 = 90, so the crop starts at row
     * 160, is 1100 rows tall and stops 20 rows above the bottom.
     */
    public static void loadScaledImage(final Activity activity, final View imageView,
                                       int id) {
        final Point displaySize = new Point();
        final Window window = activity.getWindow();
        window.getWindowManager().getDefaultDisplay().getSize(displaySize);

        final Bitmap originalBitmap = BitmapFactory.decodeResource(
                activity.getResources(), id);
        if (originalBitmap != null) {
            final float originalWidth = originalBitmap.getWidth();
            final float originalHeight = originalBitmap.getHeight();
            float displayWidth = displaySize.x * 1.0f;
            int drawHeight = Math.round(originalHeight * displayWidth / originalWidth * 1.f);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int)displayWidth, (int)drawHeight, false);

            imageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // onPreDraw runs before every draw and the listener is never removed.
                            // Once scaledBitmap is recycled, later calls skip the work and simply
                            // let drawing go ahead.
                            if (!scaledBitmap.isRecycled()) {

                                int windowHeight = imageView.getMeasuredHeight();

                                int viewHeight = (scaledBitmap.getHeight() - windowHeight)/2;

                                Bitmap result = Bitmap.createBitmap(scaledBitmap, 0, viewHeight * 2 -20, scaledBitmap.getWidth(), (scaledBitmap.getHeight() - viewHeight * 2));
                                // The scaled source is recycled only when createBitmap returned a
                                // separate bitmap, because the background still needs result.
                                if(!result.equals(scaledBitmap)){
                                    scaledBitmap.recycle();
                                    System.gc();
                                }

                                imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), result));
                            }

                            return true;
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the enter button is handled, and a null listener makes its click do nothing.
        switch (v.getId()){
            case R.id.enter_app:
                if (listener != null)
                    listener.onEnterClick();
                break;
        }
    }
}
