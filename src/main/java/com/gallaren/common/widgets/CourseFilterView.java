/*
 * Provides a course filter bar with four tabs: category, level, type and price. Each tab is backed
 * by a list of CourseFilter entries whose selected flags hold the current choice. Level, type and
 * price entries are fixed at construction, while category entries arrive asynchronously from the
 * course categories API. Tapping a tab records it as selectedTab, highlights it and opens a
 * CourseFilterPopup over its list. When the popup is dismissed, the tab style and reset button are
 * recomputed from the selected flags and the FilterChangeListener is told. The reset button and
 * the setOne methods clear every list first, so each acts as a replace-all.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.common.listener.FilterDismissListener;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.model.bean.CourseFilter;
import com.gallaren.model.bean.Interest;
import com.gallaren.model.response.CourseCatgoryResponse;

import java.util.ArrayList;

/**
 * 课程筛选栏
 */
public class CourseFilterView extends LinearLayout implements FilterDismissListener {

    /**
     * Each bound field below is assigned by CourseFilterView$$ViewBinder when ButterKnife.bind
     * runs in init, so none is usable before that call.
     */
    @Bind(R.id.filter_area)
    LinearLayout filterArea;
    @Bind(R.id.category_title)
    TextView categoryTitle;
    @Bind(R.id.category_logo)
    ImageView categoryLogo;
    @Bind(R.id.category_layout)
    LinearLayout categoryLayout;
    @Bind(R.id.level_title)
    TextView levelTitle;
    @Bind(R.id.level_logo)
    ImageView levelLogo;
    @Bind(R.id.level_layout)
    LinearLayout levelLayout;
    @Bind(R.id.type_title)
    TextView typeTitle;
    @Bind(R.id.type_logo)
    ImageView typeLogo;
    @Bind(R.id.type_layout)
    LinearLayout typeLayout;
    @Bind(R.id.price_title)
    TextView priceTitle;
    @Bind(R.id.price_logo)
    ImageView priceLogo;
    @Bind(R.id.price_layout)
    LinearLayout priceLayout;
    @Bind(R.id.reset_button)
    Button resetButton;
    /**
     * Kept for inflating, resolving colours, building popups and sending the category request.
     */
    Context context;
    LayoutInflater inflater;


    /**
     * The four lists are created once and kept for the view's lifetime. The getters return these
     * same instances, so a caller that changes selected flags changes the bar's state directly.
     */
    ArrayList<CourseFilter> categoryFilters = new ArrayList<>();
    ArrayList<CourseFilter> typeFilters = new ArrayList<>();
    ArrayList<CourseFilter> levelFilters = new ArrayList<>();
    ArrayList<CourseFilter> priceFilters = new ArrayList<>();

    /**
     * Replaced by a fresh popup on every tab tap; only the latest instance is held.
     */
    CourseFilterPopup filterPopup;
    /**
     * Tab last opened or set in code: 0 is category, 1 level, 2 type, 3 price and -1 none.
     * highlightSelectedTab and refreshTabStyles style only this tab.
     */
    int selectedTab = -1;//没有选中项目


    /**
     * Optional. Every notifying call checks it for null, so the bar works without a listener.
     */
    FilterChangeListener filterListener = null;

    /**
     * Every call in this class passes true. The reset button and the setOne methods pass it
     * directly, and onDismiss calls only when its flag is true.
     */
    public interface FilterChangeListener{
        public void onFilterChanged(boolean canChanged);
    }

    public CourseFilterView(Context context) {
        super(context);
        init(context);
    }

    public CourseFilterView(Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public CourseFilterView(Context context,@Nullable AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context);
    }


    /**
     * The layout must be inflated into this view and bound before the resetButton listener is
     * attached, because resetButton is null until binding. The category request is sent from every
     * constructor, so categoryFilters stays empty until its response arrives.
     */
    private void init(Context ctx){
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        View rootView = inflater.inflate(R.layout.view_coursefilter,this);
        ButterKnife.bind(this,rootView);
        initStaticFilters();
        loadCategories();
        // Reset clears every list and restores the default tab styles, then hides itself. It still
        // reports a change to the listener even though nothing is selected afterwards.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
                resetButton.setVisibility(GONE);
                if(filterListener!=null)
                    filterListener.onFilterChanged(true);
            }
        });
    }


    public ArrayList<CourseFilter> getCourseCategoryFilters() {
        return categoryFilters;
    }

    public ArrayList<CourseFilter> getCourseLevelFilters(){
        return levelFilters;
    }

    public ArrayList<CourseFilter> getCourseTypeFilters(){
        return typeFilters;
    }

    public ArrayList<CourseFilter> getCoursePriceFilters(){
        return priceFilters;
    }

    public void hidePriceLayout(){
        priceLayout.setVisibility(GONE);
    }

    /**
     * Concatenates the keys of the selected categories in list order. With one selected category
     * of id 12 the result is "12". With none selected, or before categories have loaded, nothing
     * is appended.
     */
    public String getCatFilter(){
        StringBuilder filterString = new StringBuilder();
        for(CourseFilter filter:categoryFilters){
            if(filter.isSelected()){
                filterString.append(filter.getFilterKey());
            }
        }
        return filterString.toString();
    }

    public void setFilterActionListener(FilterChangeListener listener){
        filterListener = listener;
    }

    /**
     * Each successful response appends one CourseFilter per category, titled with its Chinese name
     * and keyed by its id as a decimal string. A null parse result and both error callbacks leave
     * the list as it was.
     */
    private void loadCategories(){
        RequestManager.getInstance().sendRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildApiUrl("api/course/categories");
            }

            @Override
            public String getApiVersion() {
                return "4.1";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        CourseCatgoryResponse catResponse = (CourseCatgoryResponse) JsonUtils.fromJson(response,CourseCatgoryResponse.class);
                        if(catResponse!=null){
                            for(Interest category: catResponse.getCategories()){
                                CourseFilter courseFilter = new CourseFilter();
                                courseFilter.setFiltertitle(category.getNameChinese());
                                courseFilter.setFilterKey(String.valueOf(category.getId()));
                                categoryFilters.add(courseFilter);
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        },context);

    }

    /**
     * Builds the fixed options: three course types, four levels keyed "1" to "4", and three price
     * options keyed asc, desc and free. setOneTypeFilter and setOneLevelFilter select by position
     * in these lists, so reordering the adds changes which option a given number selects.
     */
    private void initStaticFilters(){
        CourseFilter courseTypeFilter1 = new CourseFilter();
        courseTypeFilter1.setFiltertitle("示例精品");
        courseTypeFilter1.setFilterKey("basic_course");

        CourseFilter courseTypeFilter2 = new CourseFilter();
        courseTypeFilter2.setFiltertitle("名师讲堂");
        courseTypeFilter2.setFilterKey("famous_course");

        CourseFilter courseTypeFilter3 = new CourseFilter();
        courseTypeFilter3.setFiltertitle("明星巨作");
        courseTypeFilter3.setFilterKey("course");

        typeFilters.add(courseTypeFilter1);
        typeFilters.add(courseTypeFilter2);
        typeFilters.add(courseTypeFilter3);


        //筛选等级
        CourseFilter levelFilter1 = new CourseFilter();
        levelFilter1.setFiltertitle("初级");
        levelFilter1.setFilterKey("1");

        CourseFilter levelFilter2 = new CourseFilter();
        levelFilter2.setFiltertitle("中级");
        levelFilter2.setFilterKey("2");

        CourseFilter levelFilter3 = new CourseFilter();
        levelFilter3.setFiltertitle("高级");
        levelFilter3.setFilterKey("3");


        CourseFilter levelFilter4 = new CourseFilter();
        levelFilter4.setFiltertitle("专家");
        levelFilter4.setFilterKey("4");

        levelFilters.add(levelFilter1);
        levelFilters.add(levelFilter2);
        levelFilters.add(levelFilter3);
        levelFilters.add(levelFilter4);


        CourseFilter priceFilter1 = new CourseFilter();
        priceFilter1.setFiltertitle("从低到高");
        priceFilter1.setFilterKey("asc");

        CourseFilter priceFilter2 = new CourseFilter();
        priceFilter2.setFiltertitle("从高到低");
        priceFilter2.setFilterKey("desc");

        CourseFilter priceFilter3 = new CourseFilter();
        priceFilter3.setFiltertitle("免费");
        priceFilter3.setFilterKey("free");

        priceFilters.add(priceFilter1);
        priceFilters.add(priceFilter2);
        priceFilters.add(priceFilter3);

    }

    /**
     * Clears all filters, then selects one type: 1, 2 or 3 maps to list index 0, 1 or 2, so type 2
     * selects famous_course. Any other value selects nothing, yet the type tab is still
     * highlighted and the listener is still notified.
     */
    public void setOneTypeFilter(int type){
        resetFilters();
        if(type==1){
            CourseFilter typeOne = typeFilters.get(0);
            if(typeOne!=null){
                typeOne.setSelected(true);
            }
        }else if(type==2){
            CourseFilter typeOne = typeFilters.get(1);
            if(typeOne!=null){
                typeOne.setSelected(true);
            }
        }else if(type==3){
            CourseFilter typeOne = typeFilters.get(2);
            if(typeOne!=null){
                typeOne.setSelected(true);
            }
        }
        updateResetButton();
        // Set after resetFilters has left selectedTab at -1, so the highlight lands on the type
        // tab.
        selectedTab = 2;
        highlightSelectedTab();
        if(filterListener!=null)
            filterListener.onFilterChanged(true);
    }

    /**
     * Selects the category whose key equals the interest's id. interest must be non-null whenever
     * categories are loaded, since its id is read on every pass. Before the category response
     * arrives the list is empty: nothing is selected, but the category tab is still highlighted
     * and the listener is still notified.
     */
    public void setOneInterestFilter(Interest interest){
        resetFilters();
        for(CourseFilter filter:categoryFilters){
            if(filter.getFilterKey().equals(String.valueOf(interest.getId()))){
                if(filter!=null){
                    filter.setSelected(true);
                }
            }
        }
        updateResetButton();
        selectedTab = 0;
        highlightSelectedTab();
        if(filterListener!=null)
            filterListener.onFilterChanged(true);
    }



    /**
     * Follows the same scheme as setOneTypeFilter over the four levels. For example, level 3
     * selects index 2, keyed "3". Values outside 1 to 4 select nothing.
     */
    public void setOneLevelFilter(int level){
        resetFilters();
        if(level==1){
            CourseFilter typeOne = levelFilters.get(0);
            if(typeOne!=null){
                typeOne.setSelected(true);
            }
        }else if(level==2){
            CourseFilter typeOne = levelFilters.get(1);
            if(typeOne!=null){
                typeOne.setSelected(true);
            }
        }else if(level==3){
            CourseFilter typeOne = levelFilters.get(2);
            if(typeOne!=null){
                typeOne.setSelected(true);
            }
        }else if(level==4){
            CourseFilter typeOne = levelFilters.get(3);
            if(typeOne!=null){
                typeOne.setSelected(true);
            }
        }

        updateResetButton();
        selectedTab = 1;
        highlightSelectedTab();
        if(filterListener!=null)
            filterListener.onFilterChanged(true);
    }


    /**
     * Handles taps forwarded by the view binder. Each case records the tab and highlights it. It
     * then opens a new popup anchored at filterArea over that tab's list, with this view as
     * dismiss listener so onDismiss can restyle the tab afterwards.
     */
    @OnClick({R.id.category_layout, R.id.level_layout, R.id.type_layout, R.id.price_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.category_layout:
                // The category tab does nothing until the categories request has filled the list,
                // so no popup opens over an empty category list.
                if(categoryFilters==null||categoryFilters.size()<=0)
                    return;
                selectedTab = 0;
                highlightSelectedTab();
                filterPopup = new CourseFilterPopup(context,filterArea,categoryFilters,true);
                filterPopup.setOnDismissListener(this);
                filterPopup.show();
                break;
            case R.id.level_layout:
                selectedTab = 1;
                highlightSelectedTab();
                filterPopup = new CourseFilterPopup(context,filterArea,levelFilters,true);
                filterPopup.setOnDismissListener(this);
                filterPopup.show();
                break;
            case R.id.type_layout:
                selectedTab = 2;
                highlightSelectedTab();
                filterPopup = new CourseFilterPopup(context,filterArea,typeFilters,true);
                filterPopup.setOnDismissListener(this);
                filterPopup.show();
                break;
            case R.id.price_layout:
                selectedTab = 3;
                highlightSelectedTab();
                filterPopup = new CourseFilterPopup(context,filterArea,priceFilters,false);
                filterPopup.setOnDismissListener(this);
                filterPopup.show();
                break;
        }
    }


    /**
     * Sets the selected flag of every entry in the list to false.
     */
    private boolean clearSelection(ArrayList<CourseFilter> filters){
        for(CourseFilter filter:filters){
            filter.setSelected(false);
        }
        return false;
    }

    /**
     * Returns true on the first selected entry found, and false for an empty list or one with no
     * selection.
     */
    private boolean hasSelection(ArrayList<CourseFilter> filters){
        for(CourseFilter filter:filters){
            if(filter.isSelected()){
                return true;
            }
        }
        return false;
    }

    /**
     * 高光选择tab
     */
    private void highlightSelectedTab(){
        // Gives the tab being opened the theme colour and the course_filterclose_choosed icon. A
        // value of -1, or any other unmatched value, changes nothing, and the other tabs keep
        // their current style.
        switch (selectedTab){
            case 0:
                categoryTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                categoryLogo.setImageResource(R.mipmap.course_filterclose_choosed);
                break;
            case 1:
                levelTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                levelLogo.setImageResource(R.mipmap.course_filterclose_choosed);
                break;
            case 2:
                typeTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                typeLogo.setImageResource(R.mipmap.course_filterclose_choosed);
                break;
            case 3:
                priceTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                priceLogo.setImageResource(R.mipmap.course_filterclose_choosed);
                break;
        }
    }

    /**
     * Runs after a popup closes and restyles only selectedTab. If its list has a selection, the
     * tab gets the theme colour and the open-choosed icon; otherwise it gets grey #333333 and the
     * open-unchoosed icon.
     */
    private void refreshTabStyles(){
        switch (selectedTab){
            case 0:
                if(hasSelection(categoryFilters)){
                    categoryTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                    categoryLogo.setImageResource(R.mipmap.course_filteropen_choosed);
                }else{
                    categoryTitle.setTextColor(Color.parseColor("#333333"));
                    categoryLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
                }
                break;
            case 1:
                if(hasSelection(levelFilters)){
                    levelTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                    levelLogo.setImageResource(R.mipmap.course_filteropen_choosed);
                }else{
                    levelTitle.setTextColor(Color.parseColor("#333333"));
                    levelLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
                }
                break;
            case 2:
                if(hasSelection(typeFilters)){
                    typeTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                    typeLogo.setImageResource(R.mipmap.course_filteropen_choosed);
                }else{
                    typeTitle.setTextColor(Color.parseColor("#333333"));
                    typeLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
                }
                break;
            case 3:
                if(hasSelection(priceFilters)){
                    priceTitle.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                    priceLogo.setImageResource(R.mipmap.course_filteropen_choosed);
                }else{
                    priceTitle.setTextColor(Color.parseColor("#333333"));
                    priceLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
                }

                break;
        }
    }

    /**
     * Sets selectedTab to -1, clears all four lists and returns every tab to grey with the
     * open-unchoosed icon. It does not touch the reset button or the listener; each caller updates
     * those itself.
     */
    private void resetFilters(){
        selectedTab = -1;
        clearSelection(categoryFilters);
        clearSelection(levelFilters);
        clearSelection(typeFilters);
        clearSelection(priceFilters);
        categoryTitle.setTextColor(Color.parseColor("#333333"));
        categoryLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
        levelTitle.setTextColor(Color.parseColor("#333333"));
        levelLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
        typeTitle.setTextColor(Color.parseColor("#333333"));
        typeLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
        priceTitle.setTextColor(Color.parseColor("#333333"));
        priceLogo.setImageResource(R.mipmap.course_filteropen_unchoosed);
    }

    /**
     * Shows the reset button when any of the four lists has a selection, and hides it otherwise.
     */
    private void updateResetButton(){
        if(hasSelection(categoryFilters)){
            resetButton.setVisibility(VISIBLE);
        }else if(hasSelection(levelFilters)){
            resetButton.setVisibility(VISIBLE);
        }else if(hasSelection(typeFilters)){
            resetButton.setVisibility(VISIBLE);
        }else if(hasSelection(priceFilters)){
            resetButton.setVisibility(VISIBLE);
        }else{
            resetButton.setVisibility(GONE);
        }
    }

    /**
     * Called when the popup closes. Tab style and reset button are refreshed on every close, but
     * the listener hears only when the popup reports a selected item, so closing without a choice
     * sends no callback.
     */
    @Override
    public void onDismiss(boolean hasSelectedItem) {
        Logger.debug("onDismiss");
        refreshTabStyles();
        updateResetButton();
        if(hasSelectedItem&&filterListener!=null){
            filterListener.onFilterChanged(hasSelectedItem);
        }
    }
}
