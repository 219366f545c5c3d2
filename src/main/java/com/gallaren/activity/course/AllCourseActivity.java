/*
 * Shows courses in a pager with five instrument tabs and a title dropdown that picks one of three
 * categories. The category index starts from the intent's position extra and changes through the
 * popup. Each change goes through updateTitle, which relabels the title and posts the index on
 * EventBus. Each tab fragment also receives the index current at the moment the adapter creates
 * it. Tabs are redrawn on every page change so the current one gets the theme color and its
 * selected icon.
 */
package com.gallaren.activity.course;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.fragment.AllCourseFragment;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.CoursePopupMenu;
import com.gallaren.model.bean.EventBusBean;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.InViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class AllCourseActivity extends TitleBarActivity implements View.OnClickListener{

    CourseTypeAdapter pagerAdapter;
    InViewPager viewPager;
    IndicatorViewPager pagerHelper;
    FixedIndicatorView indicator;

    TextView titleText2;
    CoursePopupMenu dropdown = null;
    ArrayList<String> categories = new ArrayList<>();
    /**
     * Category index 0, 1 or 2, taken from the intent (default 0) and changed by the popup.
     */
    int category = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_allcourses;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        titleText2 = getTitleView();
        category = getIntent().getIntExtra(Keys.IntentKeys.position, 0);
        viewPager = (InViewPager) findViewById(R.id.course_page_viewpager);
        indicator = (FixedIndicatorView) findViewById(R.id.course_page_indicator);
        pagerAdapter = new CourseTypeAdapter(this.getSupportFragmentManager());
        pagerHelper = new IndicatorViewPager(indicator, viewPager);
        pagerHelper.setAdapter(pagerAdapter);
        // Always opens on the first tab, whatever the category is.
        viewPager.setCurrentItem(0);
        pagerHelper.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int position, int prePosition) {
                // Rebuilding the tab views after a page change makes getViewForTab recolor them
                // against the new current item.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        titleText2.setVisibility(View.VISIBLE);
        titleText2.setOnClickListener(this);
        // Runs once at startup, so the starting category is also posted on EventBus.
        updateTitle();
    }

    private void updateTitle(){

        titleText2.setCompoundDrawablePadding(5);
        // The dropdown arrow drawable is loaded through FeedbackAPI.mContext's resources rather
        // than this activity's.
        Drawable drawable = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.btn_xiala);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        // setCompoundDrawables uses the bounds set just above and places the arrow to the right of
        // the title text.
        titleText2.setCompoundDrawables(null, null, drawable, null);

        EventBusBean bean = new EventBusBean();
        bean.courseCategory = category;
        // The index is posted before the text changes. A category outside 0 to 2 would still be
        // posted but would leave the title text unchanged.
        EventBus.getDefault().post(bean);
        if (category == 0) {
            titleText2.setText("全部课程");
        }else if(category == 1){
            titleText2.setText("综合课程");
        }else if(category == 2){
            titleText2.setText("明星课程");
        }
        
    }
    private void showCategoryPopup(){
        String[] items = getResources().getStringArray(R.array.course_category);
        // The list is rebuilt from the course_category array each time the popup opens; clearing
        // it first keeps repeated opens from piling up duplicate entries.
        categories.clear();
        categories.addAll(Arrays.asList(items));
        dropdown = new CoursePopupMenu(this, titleText2, categories);
        dropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0 and 1 map directly; every other position maps to category 2.
                        if (position == 0) {
                            category = 0;
                            updateTitle();
                        }else if(position == 1){
                            category = 1;
                            updateTitle();
                        }else {
                            category = 2;
                            updateTitle();
                        }
                        dropdown.dismiss();
                    }
                });
        dropdown.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleText:
                showCategoryPopup();
                break;
            default:
                break;
        }
    }


    /**
     * Five fixed tabs. The tab index selects the title, the icon pair and the course type code
     * given to the fragment.
     */
    class CourseTypeAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Built when the adapter is constructed in initData, which needs the activity's resources
         * to be available.
         */
        private String[] titles = new String[]{ AllCourseActivity.this.getString(R.string.voical),
                AllCourseActivity.this.getString(R.string.piano), AllCourseActivity.this.getString(R.string.guitar),
                AllCourseActivity.this.getString(R.string.drum), AllCourseActivity.this.getString(R.string.bess)};
        private LayoutInflater inflater;

        public CourseTypeAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(AllCourseActivity.this);
        }


        @Override
        public PagerAdapter getPagerAdapter() {
            return super.getPagerAdapter();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // convertView is reused through the holder stored in its tag; selection is judged
            // against viewPager's current item at draw time.
            TabViewHolder holder = null;
            if (convertView == null) {
                holder = new TabViewHolder();
                convertView = inflater.inflate(R.layout.item_course_tab_type, container, false);
                holder.title = (TextView) convertView.findViewById(R.id.tab_type_title);
                holder.icon = (ImageView) convertView.findViewById(R.id.tab_type_img);

                convertView.setTag(holder);
            } else {
                holder = (TabViewHolder) convertView.getTag();
            }
            holder.title.setText(titles[position]);
            if (position == viewPager.getCurrentItem()) {
                holder.title.setTextColor(getResources().getColor(R.color.theme_color));
                setTabIcon(position, true, holder);
            } else {
                holder.title.setTextColor(getResources().getColor(R.color.text_gray));
                setTabIcon(position, false, holder);
            }
            return convertView;
        }

        /**
         * Each position has its own selected and unselected icon pair; positions outside 0 to 4
         * leave the icon unchanged.
         */
        public void setTabIcon(int position, boolean isSelected, TabViewHolder holder) {

            switch (position) {
                case 0:
                    if (isSelected) {
                        holder.icon.setImageResource(R.mipmap.vocal_sclected);
                    } else {
                        holder.icon.setImageResource(R.mipmap.vocal_unsclected);
                    }
                    break;
                case 1:
                    if (isSelected) {
                        holder.icon.setImageResource(R.mipmap.key_selected);
                    } else {
                        holder.icon.setImageResource(R.mipmap.key_unselected);
                    }
                    break;

                case 2:
                    if (isSelected) {
                        holder.icon.setImageResource(R.mipmap.guitar_selected);
                    } else {
                        holder.icon.setImageResource(R.mipmap.guitar_unselected);
                    }
                    break;

                case 3:
                    if (isSelected) {
                        holder.icon.setImageResource(R.mipmap.drum_selected);
                    } else {
                        holder.icon.setImageResource(R.mipmap.drum_unselected);
                    }
                    break;

                case 4:
                    if (isSelected) {
                        holder.icon.setImageResource(R.mipmap.base_selected);
                    } else {
                        holder.icon.setImageResource(R.mipmap.base_unselected);
                    }
                    break;


            }
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (position == viewPager.getCurrentItem()) {

            }

            // A new fragment is made on each call. The tab order does not match the type codes:
            // tab 0 gets "3", 1 gets "1", 2 gets "2", 3 gets "5", 4 gets "4". The category passed
            // is the value at creation time.
            AllCourseFragment fragment = new AllCourseFragment();
            switch (position) {
                case 0:
                    fragment.setCategory("3", category);
                    break;
                case 1:
                    fragment.setCategory("1", category);
                    break;
                case 2:
                    fragment.setCategory("2", category);
                    break;
                case 3:
                    fragment.setCategory("5", category);
                    break;
                case 4:
                    fragment.setCategory("4", category);
                    break;
            }
            return fragment;
        }

        class TabViewHolder {
            TextView title;
            ImageView icon;
        }
    }
}
