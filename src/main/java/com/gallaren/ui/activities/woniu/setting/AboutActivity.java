/*
 * Shows the app's installed version name, checks the server for a newer version and manages
 * downloading and installing a replacement package. initialized removes any leftover downloaded
 * package and reads the installed version from the package manager. Each onResume logs page
 * analytics and sends a new version request, answered by VersionCheckCallback. Tapping the version
 * row offers a download, and a broadcast receiver registered through the base class prompts for
 * install once the download succeeds. installApk opens the package installer only when the
 * downloaded file's package name and signatures match the installed app.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.network.http.HttpRequest;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.ui.base.DownloadBaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;

import java.io.File;
import java.util.Arrays;

public class AboutActivity extends DownloadBaseActivity implements View.OnClickListener {
    private TextView versionCodeText;
    private TextView backText;
    RelativeLayout versionLayout;
    ImageView newBadge;
    TextView versionHintText;
    /**
     * Every download and install path here uses this one file name inside
     * FileUtils.getDownloadPath().
     */
    static final String APK_NAME = "NB.apk";
    String latestVersionUrl;
    int versionCode;
    private String versionName;
    private File apkFile;
    /**
     * Static and public, so its value outlives this activity instance.
     */
    public static long downloadTimestamp = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wn_about;
    }

    @Override
    protected void setupViews() {
        initViews();
    }

    private void initViews() {
        newBadge = (ImageView) findViewById(R.id.about_iv_new);
        backText = (TextView) findViewById(R.id.about_tv_back);
        versionLayout = (RelativeLayout) findViewById(R.id.rl_about_versioninspect);
        versionCodeText = (TextView) findViewById(R.id.about_tv_versioncode);
        versionHintText = (TextView) findViewById(R.id.about_tv_versionhint);

        // The version row starts disabled, so tapping it does nothing until it is enabled again.
        versionLayout.setEnabled(false);
        versionLayout.setOnClickListener(this);
        backText.setOnClickListener(this);

        // The handler and the receiver are passed to DownloadBaseActivity;
        // DownloadCompleteReceiver2 decides what happens after a download.
        setDownloadHandler(new DownloadHandler());
        setDownloadCompleteReceiver(new DownloadCompleteReceiver2());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("About_Page");
        MobclickAgentUtil.onResumeDuration(this);
        // The version check runs on every resume, not only the first one, so returning to the page
        // sends a new request.
        checkVersion();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("About_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    @Override
    protected void initialized() {
        // Deleting an earlier NB.apk ensures a later install only sees a file downloaded in this
        // session.
        apkFile = new File(FileUtils.getDownloadPath() + File.separator + APK_NAME);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // Version code and name come from the installed package; if the lookup throws, versionCode
        // stays 0 and the version text is left unchanged.
        try {
            versionCode = getPackageManager().getPackageInfo("com.gallaren", 0).versionCode;
            versionName = getPackageManager().getPackageInfo("com.gallaren", 0).versionName;
            versionCodeText.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves every message to the default Handler behaviour.
     */
    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    final void installApk() {
        File file = new File(FileUtils.getDownloadPath() + File.separator + APK_NAME);
        LogUtil.d(FileUtils.getDownloadPath() + File.separator + APK_NAME);
        // The installer opens only if the file exists and hasOwnSignature accepts it; otherwise
        // the method returns without doing anything.
        if (file.exists() && hasOwnSignature(file)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type makes ACTION_VIEW resolve to the system package
            // installer.
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed app, and accepts the
     * file only when both report package com.gallaren and their signature arrays are equal.
     */
    private boolean hasOwnSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo("com.gallaren", PackageManager.GET_SIGNATURES);
            // A file that cannot be parsed, names another package, carries no signatures, or an
            // installed app with no signatures all give false.
            if (archive == null || !"com.gallaren".equals(archive.packageName) || archive.signatures == null
                    || archive.signatures.length == 0 || installed.signatures == null) {
                return false;
            }
            // Arrays.equals compares element by element in order, so both the count and the order
            // of signatures must match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reacts to download-complete broadcasts. Only STATUS_SUCCESSFUL opens the install prompt, and
     * other statuses are ignored.
     */
    class DownloadCompleteReceiver2 extends BroadcastReceiver {

        private DownloadCompleteReceiver2() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long reference;
            // -1 is the default if the broadcast carries no download id.
            reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            int status = getDownloadManagerPro().getStatusById(reference);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                LogUtil.d("下载完成(" + reference + ")");
                new IosAlertDialog(AboutActivity.this).builder().setTitle("提示：").setMessage("下载完成是否安装软件")
                        .setPositiveButton("是", new DownloadCompleteYesListener(AboutActivity.this))
                        .setNegativeButton("否", new DownloadCompleteNoListener(AboutActivity.this)).show();
                // After a successful download the version row becomes clickable again, so the user
                // can start a new download.
                versionLayout.setClickable(true);
            }
        }
    }

    /** 检测新版本 */
    private void checkVersion() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = "http://203.0.113.10:9888/MobileService.svc/GetAppVersion/1";
        RequestManager.getInstance().send(this, request, versionCallback);
    }

    private RequestCallback versionCallback = new VersionCheckCallback(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.about_tv_back:
            finish();
            break;
        // The download dialog's positive listener and negative listener each get the activity so
        // they can act on it.
        case R.id.rl_about_versioninspect:
            new IosAlertDialog(AboutActivity.this).builder().setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.dialog_msg))
                    .setPositiveButton(getString(R.string.dialog_download), new VersionDialogDownloadListener(this))
                    .setNegativeButton(getString(R.string.dialog_back), new VersionDialogCancelListener(this)).show();
        default:
            break;
        }
    }

}
