/*
 * Course home tab built lazily. onCreateViewLazy sets the layout, binds the views, and sets up an
 * auto-scrolling ad banner from five local drawable URIs, with one indicator dot per URI. It then
 * starts four requests: ads, home pictures, home music and topics. Replies reach listener objects
 * built with this fragment, and the package-visible fields and the load, dismissLoading and
 * stopRefresh helpers are available to them; the pull-to-refresh listener gets the same fragment.
 * Clicks log an analytics event and open a course screen. Banner scrolling follows the lazy resume
 * and pause callbacks.
 */
package com.gallaren.ui.fregments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.adapters.ImagePagerAdapter;
import com.gallaren.models.bean.CourseRecommendedData;
import com.gallaren.ui.activities.courses.StarTeachActivity;
import com.gallaren.ui.activities.courses.TeachSongActivity;
import com.gallaren.ui.activities.courses.TeachStyleActivity;
import com.gallaren.ui.activities.courses.TeachStyleDeActivity;
import com.gallaren.ui.activities.woniu.attestation.StarAttestationActivity;
import com.gallaren.ui.widgets.AutoScrollViewPager;
import com.gallaren.ui.widgets.NoScrollGridView;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.PhoneUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

/** 课程home */
public class TabCourseFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private PullToRefreshScrollView refreshScrollView;
    private ImageView allSongButton;
    AutoScrollViewPager adPager;
    LinearLayout adIndicator;
    List<View> adDots;
    ImageView starTeachingButton;

    private FrameLayout musicStyleLayout;
    ImageView musicStyleImage;
    TextView musicStyleName;
    TextView musicStyleDescription;
    private FrameLayout instrumentLayout;
    ImageView instrumentImage;
    TextView instrumentName;
    TextView instrumentDescription;

    private NoScrollGridView topicGrid;
    CourseTopicAdapter topicAdapter;

    private Intent intent;

    CustomProgressDialog loadingDialog;
    private RelativeLayout adsLayout;
    /**
     * Static flag read on each lazy resume. When it is true, the fragment opens
     * StarAttestationActivity once and clears the flag.
     */
    public static boolean pendingAttestation = false;

    /**
     * Banner image sources in display order. The size of this list sets the number of dots and the
     * modulus used in onPageSelected.
     */
    List<String> adUrls = new ArrayList<>();
    ImagePagerAdapter adapter=null;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_tab_course);
        initViews();
        // Image-loader URIs that refer to bundled drawables by resource id.
        adUrls.add("drawable://2130837779");
        adUrls.add("drawable://2130837780");
        adUrls.add("drawable://2130837781");
        adUrls.add("drawable://2130837782");
        adUrls.add("drawable://2130837783");
        adDots = new ArrayList<>();
        for (int i = 0; i < adUrls.size(); i++) {
            View ad = LayoutInflater.from(getActivity()).inflate(R.layout.item_courses_adsign, null);
            View dot = ad.findViewById(R.id.ad_item_v);
            // Only the first dot starts focused; the others keep the background from the item
            // layout.
            if (i == 0)
                dot.setBackgroundResource(R.drawable.banner_dian_focus);
            adDots.add(dot);
            adIndicator.addView(ad);
        }
        if (adUrls != null && adUrls.size() > 0) {
            // Infinite-loop mode lets the pager offer many more positions than there are images.
            adapter = new ImagePagerAdapter(getActivity(), adUrls).setInfiniteLoop(true);
            adPager.setAdapter(adapter);
            adPager.setOnPageChangeListener(new MyOnPageChangeListener());
            adPager.setAutoScrollDurationFactor(5);
            adPager.setInterval(4000);
            adPager.startAutoScroll();
            // Starts far from position 0 so the user can swipe backwards at once. 1000 is a
            // multiple of five, the number of URIs, so taking the position modulo a size of five
            // selects the first dot, which is already focused.
            adPager.setCurrentItem(1000);
        }
        // Four independent requests. This code does not fix the order in which they complete.
        loadAdList();
        loadHomePics();
        loadHomeMusic();
        loadTopicList();
    }

    private void initViews() {
        // Shown before any request is made, so it covers the initial load until dismissLoading
        // hides it.
        loadingDialog = CustomProgressDialog.createDialog(getActivity());
        loadingDialog.show();
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        refreshScrollView.setOnRefreshListener(new CourseRefreshListener(this));
        
        allSongButton = (ImageView) findViewById(R.id.layout_course_allsong);
        adsLayout = (RelativeLayout) findViewById(R.id.layout_course_ads);
        adPager = (AutoScrollViewPager) findViewById(R.id.vp_course_ad);
        adIndicator = (LinearLayout) findViewById(R.id.indicator_course_sign);
        starTeachingButton = (ImageView) findViewById(R.id.iv_course_starTeaching);

        musicStyleLayout = (FrameLayout) findViewById(R.id.layout_course_musicStyle);
        musicStyleImage = (ImageView) findViewById(R.id.iv_course_musicStyle);
        musicStyleName = (TextView) findViewById(R.id.tv_course_musicStyle_name);
        musicStyleDescription = (TextView) findViewById(R.id.tv_course_musicStyle_description);
        instrumentLayout = (FrameLayout) findViewById(R.id.layout_course_instrument);
        instrumentImage = (ImageView) findViewById(R.id.iv_course_instrument);
        instrumentName = (TextView) findViewById(R.id.tv_course_instrument_name);
        instrumentDescription = (TextView) findViewById(R.id.tv_course_instrument_description);

        topicGrid = (NoScrollGridView) findViewById(R.id.gv_course_topic);
        topicAdapter = new CourseTopicAdapter(getActivity(), null);
        topicGrid.setAdapter(topicAdapter);
        topicGrid.setOnItemClickListener(this);
        
        allSongButton.setOnClickListener(this);
        starTeachingButton.setOnClickListener(this);
        musicStyleLayout.setOnClickListener(this);
        instrumentLayout.setOnClickListener(this);
        // Sets the banner height from home_ad3's aspect ratio: the value from
        // PhoneUtil.getScreenWidthHeight(..., true), divided by the bitmap width, times its
        // height. A 720×300 bitmap with a value of 1080 gives 1080 / 720 * 300 = 450.
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.home_ad3);
        double ScaleImgHeight = PhoneUtil.getScreenWidthHeight(getActivity(), true) / (double) b1.getWidth() * b1.getHeight();
        LogUtil.i("ADheight----->"+ScaleImgHeight);
        // The cast requires adsLayout's parent to be a LinearLayout; any other parent layout would
        // throw here.
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) adsLayout.getLayoutParams();
        lp.height= (int) ScaleImgHeight;
        adsLayout.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_course_allsong:
                // Each target logs its own analytics event name before the screen opens.
                MobclickAgentUtil.onEvent(getActivity(), "QuanBuButton");
                intent = new Intent(getActivity(), TeachSongActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_course_starTeaching:
                MobclickAgentUtil.onEvent(getActivity(), "StartClass");
                intent = new Intent(getActivity(), StarTeachActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_course_musicStyle:
                MobclickAgentUtil.onEvent(getActivity(), "SongStyle");
                intent = new Intent(getActivity(), TeachStyleActivity.class);
                // The style and instrument tiles both open TeachStyleActivity; only the "code"
                // extra ("Music" or "Instrument") differs.
                intent.putExtra("code", "Music");
                startActivity(intent);
                break;
            case R.id.layout_course_instrument:
                MobclickAgentUtil.onEvent(getActivity(), "Instrument");
                intent = new Intent(getActivity(), TeachStyleActivity.class);
                intent.putExtra("code", "Instrument");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event name includes the grid position, so the third topic logs "ZhuanTi2".
        MobclickAgentUtil.onEvent(getActivity(), "ZhuanTi" + position);
        intent = new Intent(getActivity(), TeachStyleDeActivity.class);
        // Passes the code of the clicked topic from the adapter's list.
        intent.putExtra("code", topicAdapter.getCourse(position).getCode());
        startActivity(intent);
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        MobclickAgentUtil.onPageStart("Home_Page");
        // Restarted on each lazy resume, matching the stop in onPauseLazy.
        adPager.startAutoScroll();
        if (pendingAttestation){
            startActivity(new Intent(getActivity(), StarAttestationActivity.class));
            // Cleared after the activity is started, so each time the flag is set it causes one
            // launch.
            pendingAttestation=false;
        }
    }

    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
        MobclickAgentUtil.onPageEnd("Home_Page");
        adPager.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests registered with this fragment as their tag.
        RequestManager.cancelRequests(this);
    }

    final void dismissLoading(){
        // Only dismisses a dialog that is showing, so it can be called after each of the four
        // replies.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    final void stopRefresh(){
        // Only completes an active pull-to-refresh; outside a refresh it does nothing.
        if (refreshScrollView.isRefreshing())
            refreshScrollView.onRefreshComplete();
    }

    final void loadAdList() {
        // Unlike the other three loads, this one goes through requestWithParams, with null
        // parameters.
        RequestManager.requestWithParams("http://203.0.113.10:9888/MobileService.svc/GetTeachAdList",
                this,
                null,
                new AdListListener(this));
    }

    final void loadHomePics() {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetTeachHomePic_2",
                this, new HomePicListener(this));
    }

    final void loadHomeMusic() {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetTeachHomeMusic",
                this,
                new HomeMusicListener(this));
    }

    final void loadTopicList() {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetTopicList",
                this,
                new TopicListListener(this));
    }

    /**
     * Adapter for the topic grid. It owns its own list, and setData replaces that list's contents
     * in place.
     */
    class CourseTopicAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<CourseRecommendedData> courses;

        public Object getItem(int arg0) {
            return getCourse(arg0);
        }

        public CourseTopicAdapter(Context context, List<CourseRecommendedData> list) {
            this.context = context;
            // A null list becomes an empty one, so getCount returns 0 until setData is called.
            if (list == null)
                this.courses = new ArrayList<>();
            else
                this.courses = list;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return this.courses.size();
        }

        public CourseRecommendedData getCourse(int arg0) {
            // Positions outside the list throw IndexOutOfBoundsException.
            return this.courses.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int arg0, View view, ViewGroup arg2) {
            TopicViewHolder holder;
            // Inflates a row and its holder only when there is no recycled view. Otherwise it
            // reuses the holder stored in the view's tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_courses_topic, arg2, false);
                holder = new TopicViewHolder(view);
                view.setTag(holder);
            } else
                holder = (TopicViewHolder) view.getTag();

            ImageLoader.getInstance().displayImage(courses.get(arg0).getPicUrl(),
                    holder.picView, NBApplication.options);
            // Concatenating with an empty string shows a null name as the text "null" instead of
            // throwing.
            holder.titleView.setText(courses.get(arg0).getName()+"");
            holder.infoView.setText(courses.get(arg0).getCode()+"");
            return view;
        }

        class TopicViewHolder {
            private ImageView picView;
            private TextView titleView;
            private TextView infoView;

            public TopicViewHolder(View v) {
                picView = (ImageView) v.findViewById(R.id.iv_item_topic_pic);
                titleView = (TextView) v.findViewById(R.id.tv_item_topic_title);
                infoView = (TextView) v.findViewById(R.id.tv_item_topic_info);
            }
        }

        public void setData(List<CourseRecommendedData> list) {
            courses.clear();
            // Copies each element into the adapter's own list, so the caller's list is not kept.
            // notifyDataSetChanged then redraws the grid.
            for (int i = 0; i < list.size(); i++) {
                this.courses.add(list.get(i));
            }
            this.notifyDataSetChanged();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The focused dot is the position modulo ImagePagerAdapter.getSize(adUrls). If that
            // size is 5, position 1007 gives 1007 % 5 = 2, so the third dot is focused and every
            // other dot is blurred.
            for (int i = 0; i < adDots.size(); i++)
                if (position % ImagePagerAdapter.getSize(adUrls) == i)
                    adDots.get(i).setBackgroundResource(R.drawable.banner_dian_focus);
                else
                    adDots.get(i).setBackgroundResource(R.drawable.banner_dian_blur);
        }
    }
}
