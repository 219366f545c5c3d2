/*
 * Shows a list of strings in a popup window centred horizontally below an anchor view. The
 * constructor inflates the popup and binds an adapter that reads the given list in place. show and
 * dismiss toggle the popup, each checking its current state first. By default tapping a row only
 * closes the popup; setting a listener through setOnItemClickListener replaces that handler, so
 * the popup then stays open unless that listener dismisses it.
 */
package com.gallaren.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ViewFinder;

import java.util.List;

public class CoursePopupMenu implements AdapterView.OnItemClickListener {

    private Context context;
    private View anchorView;
    private ListView listView;
    private List<String> items;
    private CourseMenuAdapter adapter;
    private PopupWindow popupWindow;

    public CoursePopupMenu(Context context, View anchorView, List<String> items) {
        this.context = context;
        this.anchorView = anchorView;
        this.items = items;

        setup();
    }

    /**
     * Overwrites this object as the list's item listener, so the built-in dismiss in onItemClick
     * stops running.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private void setup() {
        createPopup();
    }

    @SuppressLint("InflateParams")
    private void createPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popupwindow_allcourse, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable are set together with a background drawable so that taps
        // outside the popup, or the back key, can close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        bindListView(view);
    }

    private void bindListView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.course_menu);
        adapter = new CourseMenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
    }

    /**
     * Calling this while the popup is already visible has no effect.
     */
    public void show() {
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // The x offset centres a 150dp-wide popup on the anchor: for an anchor at x=100 that
            // is 200px wide, with w=300px, the offset is 100+100-150=50. The y offset places it
            // 30px below the anchor's bottom edge.
            int w = DensityUtils.dp2px(context, 150);

            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - w / 2, location[1] + anchorView.getHeight() + 30);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * Reads the outer items list directly and keeps no copy of it; row ids are simply the
     * positions.
     */
    class CourseMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only its text is replaced for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_allcourse, null);
            }
            TextView category = (TextView) ViewFinder.findView(convertView, R.id.course_category);
            category.setText(items.get(position));
            return convertView;
        }

    }
}
