/*
 * Shows a list of coupons and tracks at most one selected coupon by its list index.
 * selectedPosition starts at -1, which means nothing is selected. toggleSelection and
 * selectCouponById change that index. getView reads it to style the selected row's use button
 * differently from all the others. Neither method refreshes the list, so callers must call
 * notifyDataSetChanged to show a change.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.model.bean.CouponInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
    Context context;
    ArrayList<CouponInfo> coupons;
    LayoutInflater inflater;
    /**
     * Index into coupons, or -1 for no selection.
     */
    int selectedPosition = -1;
    /**
     * Fixed at construction. When true, every row hides its use layout.
     */
    boolean hideUseLayout = false;

    public CouponAdapter(Context context, ArrayList<CouponInfo> coupons, boolean hideUseLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
        this.hideUseLayout = hideUseLayout;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int i) {
        return coupons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Tapping the selected index clears the selection; any other index replaces it. For example,
     * with 2 selected, toggleSelection(2) gives -1 and toggleSelection(5) gives 5.
     */
    public void toggleSelection(int index) {
        if (selectedPosition == index) {
            selectedPosition = -1;
        } else {
            selectedPosition = index;
        }
    }


    class CouponViewHolder {
        ImageView adImage;
        TextView priceText;
        TextView useButton;
        TextView expiredText;
        RelativeLayout useLayout;
    }

    /**
     * A linear search that stops at the first coupon whose id matches. When no coupon matches, the
     * current selection is left unchanged.
     */
    public void selectCouponById(int id) {
      int index = 0;
       for(CouponInfo coupon : coupons) {
         if (coupon.getId() == id) {
            selectedPosition = index;
            break;
         }
         index++;
       }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CouponViewHolder holder = null;

        if (view == null) {
            holder = new CouponViewHolder();
            view = inflater.inflate(R.layout.item_coupon, viewGroup, false);
            holder.adImage = (ImageView) view.findViewById(R.id.coupon_ad_image);
            holder.priceText = (TextView) view.findViewById(R.id.coupon_price);
            holder.expiredText = (TextView) view.findViewById(R.id.expired_date);
            holder.useButton = (TextView) view.findViewById(R.id.coupon_use_button);
            holder.useLayout = (RelativeLayout) view.findViewById(R.id.coupon_use_layout);
            view.setTag(holder);
        } else {
            holder = (CouponViewHolder) view.getTag();
        }

        CouponInfo info = coupons.get(i);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(info.getImage(), holder.adImage, ImageOptions.getDefaultOptions());
        BigDecimal price = info.getNb();
        // The BigDecimal's string form is joined directly to the balance suffix string.
        holder.priceText.setText(price + context.getString(R.string.balance_title));
        holder.expiredText.setText(context.getString(R.string.expire_date_to) +
                " " + DateUtils.formatChineseDate(info.getExpiredAt()));

        // There is no else branch. This is fine only because the flag never changes after the
        // adapter is built.
        if(hideUseLayout) {
            holder.useLayout.setVisibility(View.GONE);
        }

        // Only the selected row gets the "use" label in white; every other row gets the "no use"
        // label in gray, which also resets recycled rows.
        if (selectedPosition != -1 && selectedPosition == i) {
            holder.useButton.setText(context.getString(R.string.coupon_button_use));
            holder.useButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.useButton.setText(context.getString(R.string.coupon_button_no_use));
            holder.useButton.setTextColor(context.getResources().getColor(R.color.text_gray));
        }

        return view;
    }
}
