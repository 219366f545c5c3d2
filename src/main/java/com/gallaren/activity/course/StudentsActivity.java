/*
 * Shows the students of one course in a pull-to-refresh list, and lets the viewer enroll from a
 * student's detail dialog. initView reads the course id, student status and course details from
 * the launching Intent, wires up the list and dialog, then fetches page 1. Pulling at the end of
 * the list fetches the next page and appends it. The students list is shared by the adapter, the
 * item click handler and the response callback, and the loadingMore flag tells the callback
 * whether to append to the list or replace it. Enrolling first checks login, then either pays
 * directly for a zero-priced course or opens the payment preview.
 */
package com.gallaren.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.StudentAdapter;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.util.LoginUtil;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SettingsManager;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.payment.PaymentUtil;
import com.gallaren.common.widgets.ConfirmDialog;
import com.gallaren.common.widgets.CourseActionDialog;
import com.gallaren.model.bean.CourseDetail;
import com.gallaren.model.bean.Student;
import com.gallaren.model.bean.StudentsList;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StudentsActivity  extends BaseActivity2 implements CourseActionDialog.Listener,ConfirmDialog.Listener{
    PullToRefreshListView listView;
    StudentAdapter adapter = null;
    /**
     * Backing list handed to the adapter by reference, so every change must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    ArrayList<Student> students = new ArrayList<Student>();;
    /**
     * Falls back to -1 when the Intent has no course id, and goes straight into the request URL.
     */
    int courseId;
    boolean loadingMore = false;
    /**
     * Status path segment of the students URL; initView overwrites this default with the Intent
     * extra.
     */
    String status = "studying";
    CourseDetail courseDetail;
    CourseActionDialog studentDialog = null;
    PaymentUtil payment = null;
    @Override
    protected int getLayoutId() {
        return R.layout.common_refreshable_listview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        this.courseId = getIntent().getIntExtra(IntentKeys.Extra.courseId,-1);
        status = getIntent().getStringExtra(IntentKeys.Extra.status);
        courseDetail = (CourseDetail)getIntent().getParcelableExtra(IntentKeys.Extra.courseDetail);

        listView = (PullToRefreshListView)findViewById(R.id.refreshableListView);

        adapter = new StudentAdapter(this,students);


        listView.setAdapter(adapter);
        // Only the bottom pull is enabled, so users trigger onPullUpToRefresh (load more); the
        // pull-down branch would reload from page 1.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStudents(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStudents(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // positions are shifted by the list's header row
                Student student = students.get(position - 1);
                if(student != null){
                    studentDialog.setImage(student.getImage());
                    studentDialog.setName(student.getName());
                    studentDialog.setAbout(student.getAbout());
                    studentDialog.show();
                }
            }
        });
        setTitleText(getString(R.string.classmate));

        // Built after the click listener is attached but before updateEnrollButton, which toggles
        // this dialog's enroll button, so it exists before any row can be tapped.
        studentDialog = new CourseActionDialog(this,R.style.transparentDialog);
        studentDialog.setListener(this);
        updateEnrollButton();
        payment = new PaymentUtil(this);
        loadStudents(false);
    }

    /**
     * Reload (false) always asks for page 1; load-more works out how many pages are already held
     * from the list size and asks for the next one.
     */
    private void loadStudents(boolean isLoadingMore){
        int page = 0;
        if(isLoadingMore){
            //get current page; pages hold 10 students
            int size = students.size();
            int extra = 0;
            // A partly filled last page counts as a whole page, so the page count rounds up; e.g.
            // 20 students gives 20/10 + 0 = 2 pages held and page 3 is requested.
            if(size%10 >0){
               extra =1;
            }
            page = size/10+extra;
            Logger.log("total size :" + size);
            Logger.log("current page :" + page);
            requestStudents(page+1);
            // The success callback reads this flag to choose between appending and replacing, so
            // it tracks the kind of the latest request.
            loadingMore = true;
        }else{
            requestStudents(1);
            loadingMore = false;

        }

    }

    /**
     * The URL is the course base, then /courseId/students/status, then the page parameter; a wait
     * dialog is shown for the request. Success, error and no-connection outcomes all end the pull
     * indicator.
     */
    private void requestStudents(final int page){
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("course")+"/"+courseId+"/students/"+status+ UrlBuilder.buildPageParam(page);
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        StudentsList studentsList = (StudentsList) JsonUtil.fromJson(response,StudentsList.class);
                        // If the body fails to parse, the current list stays as it was.
                        if(studentsList != null) {
                            ArrayList<Student> tmpList = studentsList.getStudents();
                            // A fresh load drops the old rows before the first page is added; a
                            // load-more keeps them.
                            if(!loadingMore){
                                students.clear();
                            }
                            students.addAll(tmpList);
                            adapter.notifyDataSetChanged();
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        listView.onRefreshComplete();
                    }
                };
            }
        },this);
    }
    /**
     * The enroll button is hidden when there are no course details, or when the viewer is already
     * enrolled or has a pending order. The boolean result is always false.
     */
    private boolean updateEnrollButton(){
        if(courseDetail != null){
            if(courseDetail.isEnrolled() || courseDetail.isPendingOrder()){
                studentDialog.hideEnrollButton();
            }else{
                studentDialog.showEnrollButton();
            }
        }else{
            studentDialog.hideEnrollButton();

        }
        return false;
    }
    /**
     * compareTo ignores scale, so a price of 0.00 counts as free here, where BigDecimal.equals
     * would not. This needs courseDetail to be non-null; enroll only calls it after that check.
     */
    private boolean isFreeCourse(){
        BigDecimal zero = new BigDecimal(0);
        int result = new BigDecimal(courseDetail.getPrice()).compareTo(zero);
        if(result == 0){
            return true;
        }
        return false;
    }
    /**
     * A logged-out viewer gets a login prompt and nothing else. Once logged in, a free course goes
     * straight to payment with a zero coupon, and a paid course opens the payment preview with the
     * course details.
     */
    public void enroll(){
        if(!LoginUtil.isLoggedIn()){

            ConfirmDialog dlg = new ConfirmDialog(StudentsActivity.this);
            dlg.setListener(this);
            dlg.setDialogTitle(getString(R.string.hint));
            dlg.setMessage(getString(R.string.please_login_first));
            dlg.setPositiveText(getString(R.string.login));
            dlg.setNegativeText(getString(R.string.cancel));
            dlg.build();
            dlg.show();
            return;
        }

        // Without course details, enrolling does nothing.
        if(courseDetail != null){
            if(isFreeCourse()){
                payment.setCourseDetail(CourseBeanConverter.toMasterCourseDetail(courseDetail));
                payment.setCoupon(BigDecimal.valueOf(0));
                payment.gotoPay();
            }else{
                Intent orderInfoIntent = new Intent();
                orderInfoIntent.setClass(this, PaymentPreviewActivity.class);
                orderInfoIntent.putExtra(IntentKeys.Extra.courseDetail,courseDetail);
                startActivity(orderInfoIntent);
            }
        }
    }

    /**
     * Opens the third-party login screen and resets the stored logged-in flag to false.
     */
    @Override
    public boolean onLoginClicked(String tag) {
        Intent intent = new Intent();
        intent.setClass(this, ThirdpartLoginActivity.class);
        startActivity(intent);
        SettingsManager.getInstance().setLoggedIn(false);
        return true;
    }

    @Override
    public boolean onCancelClicked(String tag) {
        return true;
    }

    @Override
    public void onConfirmClicked() {
        enroll();
    }
}
