/*
 * Hosts four tab fragments declared in the layout and switches between them with a matching row of
 * tab buttons. selectTab hides every fragment, shows one, and logs an analytics event for most
 * tabs. At most once per calendar day onCreate requests the latest app version. A registered
 * download-complete receiver and the version callback take part in a flow where startDownload
 * queues the APK on Wi-Fi only. installApk launches the installer only if the file exists and its
 * signature matches the installed package. Back must be pressed twice to exit.
 */
package com.gallaren.ui.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.app.ServerAddress;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.ui.widgets.NaviTabButton;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class MainActivity extends FragmentActivity {

    public static final String TAG = "MainActivity";

    /**
     * Index-aligned with tabButtons: entry i is the content shown when tab i is selected.
     */
    private Fragment[] fragments;

    private NaviTabButton[] tabButtons;

    /**
     * Set by the first back press; while it is true, the next back press exits the process.
     */
    boolean exitPending = false;

    /**
     获取软件版本的回调
     */
    private RequestCallback versionCallback = new AppVersionCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate........");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both arrays must be filled before selectTab(0), which indexes into them.
        initTabs();
        initFragments();
        selectTab(0);

        // Formats today as a yy/MM/dd string; the stored software code is reused to hold the last
        // day a version check ran.
        String dateStr = new SimpleDateFormat("yy/MM/dd").format(System.currentTimeMillis());
        boolean isSame = dateStr.equals(NBApplication.getInstance().getSpUtil().getSoftwareCode());
        if(!isSame){
            //一天只检查一次更新
            checkAppVersion();
            // Saved as soon as the request is sent, so a failed request is not retried until the
            // date string changes.
            NBApplication.getInstance().getSpUtil().setSoftwareCode(dateStr);
        }

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Registered here and unregistered only in installApk after the installer is launched.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void resetToFirstTab(){
        selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onResumeDuration(MainActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgentUtil.onPauseDuration(MainActivity.this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy........");
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key acts here, but the method returns true for every key, so all key-down
        // events are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // Posts ExitResetTask on the main thread 2500 ms after the first press.
                new Handler().postDelayed(new ExitResetTask(this),2500);
            } else {
                finish();
                MobclickAgentUtil.onKillProcess(MainActivity.this);  //杀进程
                // The process is killed right after finish, once the analytics kill-process hook
                // has been called.
                System.exit(0);
            }
        }
        return true;
    }

    private void initTabs() {
        // The count of four is fixed: it must match the four tab ids below, the four fragments,
        // and the hide chain in selectTab.
        tabButtons = new NaviTabButton[4];
        tabButtons[0] = (NaviTabButton) findViewById(R.id.tabbutton_courses);
        tabButtons[1] = (NaviTabButton) findViewById(R.id.tabbutton_training);
        tabButtons[2] = (NaviTabButton) findViewById(R.id.tabbutton_show);
        tabButtons[3] = (NaviTabButton) findViewById(R.id.tabbutton_woniu);

        tabButtons[0].setTitle(getString(R.string.main_courses));
        tabButtons[0].setIndex(0);
        tabButtons[0].setSelectedImage(getResources()
                .getDrawable(R.drawable.main_tab_course_pressed));
        tabButtons[0].setUnselectedImage(getResources().getDrawable(
                R.drawable.main_tab_course_default));

        tabButtons[1].setTitle(getString(R.string.main_training));
        tabButtons[1].setIndex(1);
        tabButtons[1].setSelectedImage(getResources().getDrawable(
                R.drawable.main_tab_exercise_pressed));
        tabButtons[1].setUnselectedImage(getResources().getDrawable(
                R.drawable.main_tab_exercise_default));

        tabButtons[2].setTitle(getString(R.string.main_show));
        tabButtons[2].setIndex(2);
        tabButtons[2].setSelectedImage(getResources().getDrawable(
                R.drawable.main_tab_show_pressed));
        tabButtons[2].setUnselectedImage(getResources().getDrawable(
                R.drawable.main_tab_show_default));

        tabButtons[3].setTitle(getString(R.string.main_woniu));
        tabButtons[3].setIndex(3);
        tabButtons[3].setSelectedImage(getResources().getDrawable(
                R.drawable.main_tab_woniu_pressed));
        tabButtons[3].setUnselectedImage(getResources().getDrawable(
                R.drawable.main_tab_woniu_default));
    }

    private void initFragments() {
        fragments = new Fragment[4];
        // Fragments are looked up by id, so they must be declared statically in activity_main.
        fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_course);
        fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_training);
        fragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_show);
        fragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_woniu);
    }

    /**
     * index must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException on
     * fragments[index]. One transaction hides all four fragments and shows the chosen one, so
     * exactly one is visible.
     */
    public void selectTab(int index) {
        getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1])
                .hide(fragments[2]).hide(fragments[3]).show(fragments[index]).commit();

        tabButtons[0].setSelectedButton(false);
        tabButtons[1].setSelectedButton(false);
        tabButtons[2].setSelectedButton(false);
        tabButtons[3].setSelectedButton(false);

        // All buttons are cleared first, so only the chosen tab ends up marked selected.
        tabButtons[index].setSelectedButton(true);

        switch (index) {
            case 0:
                MobclickAgentUtil.onEvent(MainActivity.this, "AllClass");//课程数据监听
                break;
            case 1:
                MobclickAgentUtil.onEvent(MainActivity.this, "LianXi");//练习数据监听
                break;
            // Tab 2 sends no analytics event.
            case 2:
                break;
            case 3:
                MobclickAgentUtil.onEvent(MainActivity.this, "Genius");
                break;
        }
    }

    /**
     * Description:下载App
     */
    private DownloadManager downloadManager;
    /**
     * Read by startDownload and passed through ServerAddress.resolve before parsing; it must be
     * set before a download starts.
     */
    String downloadUrl ;
    /**
     * Id returned by DownloadManager.enqueue for the queued APK.
     */
    long downloadId;
    private static final String APK_FILE_NAME = "NB.apk";
    private BroadcastReceiver downloadReceiver =new DownloadCompleteReceiver(this);
    final void startDownload(){
        Uri uri = Uri.parse(ServerAddress.resolve(downloadUrl));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // A destination is set only when external storage is mounted; otherwise DownloadManager
        // uses its default location, and installApk, which looks only in the download path, will
        // not find the file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            request.setDestinationUri(Uri.fromFile(new File(FileUtils.getDownloadPath(), APK_FILE_NAME)));
        }
        request.setTitle("正在下载中.....");
        request.setDescription(APK_FILE_NAME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        // Restricts the transfer to Wi-Fi; on other networks the download waits in the queue.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setMimeType("application/com.gallaren.download.file");
        downloadId=downloadManager.enqueue(request);
    }

    /**
     * Description: 安装新版本
     *
     */
    final void installApk() {

        // Looks in the same folder and file name that startDownload writes to.
        File apkFile = new File(FileUtils.getDownloadPath() + File.separator + APK_FILE_NAME);
        LogUtil.d(FileUtils.getDownloadPath() + File.separator + APK_FILE_NAME);
        // Returns without touching the receiver when the file is absent, so the receiver stays
        // registered.
        if (!apkFile.exists()) {
            return;
        }
        // The installer is launched only for an archive of this same package signed with the same
        // certificates.
        if (!isSignedAsInstalledApp(apkFile)) {
            LogUtil.d("apk signature does not match installed package");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        startActivity(intent);
        // Unregistered only after the installer intent is started.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Returns false when the archive cannot be parsed, names another package, or carries no
     * signatures. Otherwise it compares the two signature arrays element by element and in order
     * with Arrays.equals. A missing installed package also yields false.
     */
    private boolean isSignedAsInstalledApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Description: 获取新版本
     */
    private void checkAppVersion(){
        RequestParams params = new RequestParams();
        params.method= "GET";
        params.url= "http://203.0.113.10:9880/mobileservice.svc/GetAppVersion/1";
        // showProgress is not set here, so this request keeps the RequestParams default.
        RequestManager.getInstance().request(this, params, versionCallback);
    }

}
