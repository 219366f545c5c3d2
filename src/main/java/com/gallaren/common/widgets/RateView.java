/*
 * Shows a row of five star images: either a fractional rating passed to setRate, or, after
 * setSelectedMode(true), stars the user taps to pick a rating. Every redraw empties the layout and
 * inflates five fresh star views from the same item layout. A tap stores the tapped star's
 * zero-based index in rate and redraws with that star and all before it filled. setRate only
 * changes rateValue and never touches rate.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallaren.R;
import com.gallaren.common.util.LoginUtil;
import com.gallaren.common.util.Logger;

import java.math.BigDecimal;

public class RateView extends LinearLayout {

    Context context;
    LayoutInflater inflater;
    double rateValue = 0;
    /**
     * -1 until a star is tapped, then 0 to 4; read back through getRate.
     */
    int rate = -1;
    boolean selectedMode = false;

    public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RateView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getRate() {
        return rate;
    }

    /**
     * Only true redraws, as five empty clickable stars; false just clears the flag and leaves the
     * current stars and their listeners as they are.
     */
    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
        if (this.selectedMode) {
            showSelectedMode();
        }
    }

    public void setRate(double rateValue) {
        this.rateValue = rateValue;
        showRate(this.rateValue);
    }

    /**
     * Picks full, half or empty for the 1-based star. With rate 3.5, stars 1 to 3 are full, star 4
     * is half because 3.5 differs from its floor 3, and star 5 is empty; with 3.0, star 4 is
     * empty.
     */
    private int getStarResource(double rate, int star) {
        int _res = R.mipmap.rate_level3;
        double rateInt = Math.floor(rate);


        Logger.debug("rate:" + rate);
        Logger.debug("rate int :" + rateInt);

        // Both BigDecimals hold the exact double values and compareTo ignores scale, so they
        // differ only when rate has a fractional part.
        BigDecimal bd1 = new BigDecimal(rate);
        BigDecimal bd2 = new BigDecimal(rateInt);

        // full star up to the whole part, half star for a fractional remainder
        if (star <= rateInt) {
            _res = R.mipmap.rate_level1;
        } else if (star <= rateInt + 1 && bd1.compareTo(bd2) != 0) {
            _res = R.mipmap.rate_level2;
        }
        return _res;
    }

    /**
     * Display only: these stars get neither click listeners nor the fixed 35dp size used in the
     * selectable modes.
     */
    private void showRate(double rate) {
        this.removeAllViews();

        for (int i = 0; i < 5; i++) {
            View v = inflater.inflate(R.layout.view_rate_star, null);
            ImageView img = (ImageView) v.findViewById(R.id.star_img);
            img.setImageResource(getStarResource(rate, i + 1));
            addView(v);
        }
    }

    private void showSelection(int pos) {
        this.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View v = inflater.inflate(R.layout.view_rate_star, null);
            ImageView img = (ImageView) v.findViewById(R.id.star_img);

            // Stars at index pos and below are filled, so tapping index 2 fills three stars.
            if (i > pos) {
                img.setImageResource(R.mipmap.rate_level3);
            } else {
                img.setImageResource(R.mipmap.rate_level1);
            }
            img.setLayoutParams(new LinearLayout.LayoutParams(LoginUtil.dpToPx(context, 35.0F), LoginUtil.dpToPx(context, 35.0F)));
            img.setOnClickListener(new StarClickListener(i));
            addView(v);
        }
    }

    private void showSelectedMode() {
        this.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View v = inflater.inflate(R.layout.view_rate_star, null);
            ImageView img = (ImageView) v.findViewById(R.id.star_img);
            img.setImageResource(R.mipmap.rate_level3);
            img.setLayoutParams(new LinearLayout.LayoutParams(LoginUtil.dpToPx(context, 35.0F), LoginUtil.dpToPx(context, 35.0F)));
            img.setOnClickListener(new StarClickListener(i));
            addView(v);
        }
    }

    class StarClickListener implements OnClickListener {
        int index = 0;

        StarClickListener(int pos) {
            this.index = pos;
        }

        @Override
        public void onClick(View v) {
            Logger.debug("select index:" + index);
            rate = index;
            showSelection(index);
        }
    }
}
