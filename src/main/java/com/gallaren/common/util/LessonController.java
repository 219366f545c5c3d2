/*
 * Drives the two lesson buttons of a master course through a chain of steps: a lock check leading
 * to the payment screen, download, MD5 check, unzip, a fetch of the lesson from the server, a
 * check of the files on disk and video playback. A click records currentLesson and lessonIndex.
 * The async callbacks that follow (download listener, EventBus onEvent, zip progress, network
 * response) all read that shared state rather than taking the lesson as an argument. Call
 * bindViews before setCourse, because setCourse redraws the views and the downloader is only
 * created in bindViews. Pair the constructor with release so the EventBus registration ends.
 */
package com.gallaren.common.util;

import com.gallaren.utils.FileUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.liulishuo.filedownloader.FileDownloader;
import com.gallaren.R;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.Module;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.videolan.vlc.gui.video.MasterVideoPlayerActivity;

/**
 * Drives the download, unzip and playback buttons of the first two lessons of a master course.
 */
public class LessonController implements View.OnClickListener,ResourceDownloader.DownloadListener,ZipExtractor.ProgressListener {
    /**
     * Course being shown; its lessons list must hold at least two entries, since only indexes 0
     * and 1 are read by setCourse and updateButtons.
     */
    MasterCourseDetailBean courseDetail;

    /**
     * First two entries of courseDetail.lessons, captured in setCourse; onClick maps the four
     * status views onto these two lessons.
     */
    MasterLessonBean lessonOne;
    MasterLessonBean lessonTwo;
    /**
     * Each lesson has an image and a text view, and the code keeps exactly one of each pair
     * visible: the image for download or lock icons, the text for progress, connecting and watch
     * labels.
     */
    ImageView statusImageOne;
    TextView statusTextOne;
    ImageView statusImageTwo;
    TextView statusTextTwo;
    /**
     * 0 or 1, set on every click; it is passed to unzip and, in openLesson, picks video.main for 0
     * and video.multi for 1.
     */
    int lessonIndex;
    /**
     * Set on click and later replaced by the server copy in fetchLesson; onEvent, onFinish and
     * openLesson all act on whatever it holds when they run, so a click on the other lesson
     * mid-chain changes their target.
     */
    MasterLessonBean currentLesson;
    Context context;
    /**
     * Created in bindViews, so it is null until that runs.
     */
    private ResourceDownloader downloadManager;
    private FileDeleter fileCleaner;
    private ZipExtractor zipExtractor;
    private File[] extractedFiles;
    /**
     * Shown during the MD5 check and the lesson fetch; dismissed by onEvent, by either fetch error
     * callback, or by openLesson once the file check is done.
     */
    private LoadingDialog loadingDialog;

    public LessonController(Context context){
        this.context = context;
        fileCleaner = new FileDeleter();
        loadingDialog = LoadingDialog.create(context);
        zipExtractor = new ZipExtractor();
        // Routes unzip progress and completion back to onProgress(int, int) and onFinish.
        zipExtractor.setProgressListener(this);
        // Registration lets onEvent receive EventBusBean posts; release must undo it.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus and pauses every FileDownloader task in the process, not only
     * those started here.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Removes both the zip and its extracted folder, built with the same title/id naming that
     * updateDownloadStatus checks. Once both are gone, a rescan no longer upgrades the lesson's
     * status.
     */
    private void deleteLessonFiles(MasterLessonBean lessonBean) {
        fileCleaner.deleteFile(StorageUtils.getMediaPath()+"/"+ CourseBeanConverter.joinWithSeparator(lessonBean.title, lessonBean.id+"")+ ".zip");
        fileCleaner.deleteDirectory(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(lessonBean.title, lessonBean.id+""));
    }

    // Posted once the downloaded zip has been checked; unpacks the current lesson.
    @Subscribe
    public void onEvent(EventBusBean event){
        Logger.debug("onEvent event.MDFiveIsSame:" + event.MDFiveIsSame);
        loadingDialog.dismiss();
        // A failed MD5 match throws away the files and resets the status to notStart, so
        // updateButtons shows the download icon again.
        if (!event.MDFiveIsSame) {
            deleteLessonFiles(currentLesson);
            currentLesson.downloadStatus = DownloadStatus.notStart;
            updateButtons();
            ToastUtils.showToast(context, "课程资源出错,请重新下载");
            return;
        }
        // The dialog maximum of 100 matches the percent values that onProgress(int, int) forwards.
        downloadManager.showPreparingDialog(context, 100);
        try {
            // Unpacks title_id.zip into a sibling folder of the same base name; success is
            // reported through onFinish rather than by this call returning.
            extractedFiles = zipExtractor.unzip(lessonIndex, StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(currentLesson.title, currentLesson.id + "") + ".zip", StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(currentLesson.title, currentLesson.id + ""), currentLesson.unZipPassword);
        }catch (net.lingala.zip4j.exception.ZipException e){
            Logger.debug("Tag", "解压异常");
            downloadManager.dismissPreparingDialog();
            e.printStackTrace();
        }
    }

    /**
     * lessons.get(1) throws if the course has fewer than two lessons; the statuses are scanned
     * from disk before the buttons are drawn.
     */
    public void setCourse(MasterCourseDetailBean courseDetailBean){
        this.courseDetail = courseDetailBean;
        List<MasterLessonBean> lessons = courseDetail.lessons;
        this.lessonOne = lessons.get(0);
        this.lessonTwo = lessons.get(1);
        updateDownloadStatus();
        updateButtons();
    }

    public void bindViews(ImageView statusImageOne,TextView statusTextOne,ImageView statusImageTwo,TextView statusTextTwo){
        this.statusImageOne = statusImageOne;
        this.statusTextOne = statusTextOne;
        this.statusImageTwo = statusImageTwo;
        this.statusTextTwo = statusTextTwo;
        // The downloader needs the Context and reports progress back to this object through
        // onConnected, onProgress and onCompleted.
        downloadManager = new ResourceDownloader(context);
        downloadManager.setListener(this);
        this.statusImageOne.setOnClickListener(this);
        this.statusTextOne.setOnClickListener(this);
        this.statusImageTwo.setOnClickListener(this);
        this.statusTextTwo.setOnClickListener(this);
    }

    // A present zip marks a lesson as downloaded, a present folder as already unpacked.
    public void updateDownloadStatus(){
        File file;
        for (int i = 0;i<courseDetail.lessons.size();i++) {
            courseDetail.lessons.get(i).filePath = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(courseDetail.lessons.get(i).title, courseDetail.lessons.get(i).id + "") + ".zip";
            file = new File(courseDetail.lessons.get(i).filePath);
            if (file.exists()) {
                courseDetail.lessons.get(i).downloadStatus = DownloadStatus.complete;
            }
        }
        for (int i = 0;i<courseDetail.lessons.size();i++) {
            courseDetail.lessons.get(i).filePath = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(courseDetail.lessons.get(i).title, courseDetail.lessons.get(i).id + "") ;
            file = new File(courseDetail.lessons.get(i).filePath);
            if (file.exists()) {
                courseDetail.lessons.get(i).downloadStatus = DownloadStatus.unzipComplete;
            }
        }
    }

    /**
     * For each of the two lessons: the lock icon if the lesson is neither free nor bought, the
     * download icon if not started, otherwise the watch label. Every non-notStart status,
     * including complete and unzipComplete, shows the same label.
     */
    public void updateButtons(){

        List<MasterLessonBean> lessons = courseDetail.lessons;
        MasterLessonBean lessonBean = lessons.get(0);
        if (lessonBean.isFree || courseDetail.have_buy){
            if (lessonBean.downloadStatus == DownloadStatus.notStart){
                statusImageOne.setVisibility(View.VISIBLE);
                statusImageOne.setImageResource(R.mipmap.button_download);
                statusTextOne.setVisibility(View.GONE);
            }else{
                statusImageOne.setVisibility(View.GONE);
                statusTextOne.setVisibility(View.VISIBLE);
                statusTextOne.setText("点击观看");
            }
        }else{
            statusImageOne.setVisibility(View.VISIBLE);
            statusImageOne.setImageResource(R.mipmap.button_lock);
            statusTextOne.setVisibility(View.GONE);
        }

        lessonBean = lessons.get(1);
        if (lessonBean.isFree || courseDetail.have_buy){
            if (lessonBean.downloadStatus == DownloadStatus.notStart){
                statusImageTwo.setVisibility(View.VISIBLE);
                statusImageTwo.setImageResource(R.mipmap.button_download);
                statusTextTwo.setVisibility(View.GONE);
            }else{
                statusImageTwo.setVisibility(View.GONE);
                statusTextTwo.setVisibility(View.VISIBLE);
                statusTextTwo.setText("点击观看");
            }
        }else{
            statusImageTwo.setVisibility(View.VISIBLE);
            statusImageTwo.setImageResource(R.mipmap.button_lock);
            statusTextTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Stores index and lesson first, because every later async step reads those fields instead of
     * arguments.
     */
    private void handleLessonClick(MasterLessonBean lessonBean,int index){
        lessonIndex = index;
        currentLesson = lessonBean;

        // Locked lessons open PaymentPreviewActivity with the whole course, a false flag and the
        // lesson title, and nothing else runs.
        if (!lessonBean.isFree && !courseDetail.have_buy){
            Intent intent = new Intent();
            intent.setClass(context, PaymentPreviewActivity.class);
            intent.putExtra(Keys.IntentKeys.keyCourseDetail, courseDetail);
            intent.putExtra(Keys.IntentKeys.keyBoolean, false);
            intent.putExtra(Keys.IntentKeys.keyString, lessonBean.title);
            context.startActivity(intent);
            return;
        }
        // Each branch handles one status; any status other than these three does nothing on click.
        if (lessonBean.downloadStatus == DownloadStatus.notStart){
            // Needs 50 MB free, so 49 MB shows the storage toast and no confirm dialog.
            if (FileUtils.getFreeSpaceMb()<50){
                ToastUtils.showToast(context, context.getResources().getString(R.string.sdcard_limit));
            }else{
                downloadManager.showDownloadConfirm(index, lessonBean.zip, CourseBeanConverter.joinWithSeparator(lessonBean.title, lessonBean.id+""), lessonBean.unZipPassword,lessonBean.zip_file_size);
            }
        }else if (lessonBean.downloadStatus == DownloadStatus.complete){
            if (FileUtils.getFreeSpaceMb()<50){
                ToastUtils.showToast(context, context.getResources().getString(R.string.sdcard_limit));
            }else{
                // The status can say complete while the zip has since gone, so existence is
                // checked again before the MD5 task.
                File file = new File(StorageUtils.getMediaPath()+"/"+ CourseBeanConverter.joinWithSeparator(lessonBean.title, lessonBean.id+"")+ ".zip");
                if (!file.exists()){
                    ToastUtils.showToast(context,"课程资源不存在");
                    return;
                }
                loadingDialog.show();
                // The verify result comes back through onEvent, which closes loadingDialog.
                new Md5VerifyTask(context, file.getAbsolutePath(), lessonBean.zip_hash).execute();
            }
        }else if (lessonBean.downloadStatus == DownloadStatus.unzipComplete){
            loadingDialog.show();
            // Rescans disk so the statuses are current before the server lesson replaces
            // currentLesson.
            updateDownloadStatus();
            fetchLesson(currentLesson.id);
        }
    }

    /**
     * Joins media path, lesson folder and a file name from the lesson data.
     */
    private String buildLessonPath(String root, String f) {
        return StorageUtils.getMediaPath() + "/" + root + "/" + f;
    }

    // True when every video and score file of the lesson exists on disk.
    private boolean checkLessonFiles(MasterLessonBean bean) {
        boolean isSuccess = true;
        if (bean.video != null) {
            if (!TextUtils.isEmpty(bean.video.main) && !new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(bean.title, bean.id + ""), bean.video.main)).exists()){
                Logger.debug("Tag","mian");
                isSuccess = false;
            }
            if (!TextUtils.isEmpty(bean.video.multi) && !new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(bean.title, bean.id + ""), bean.video.multi)).exists()){
                Logger.debug("Tag","multi");
                isSuccess = false;
            }
        }
        if (bean.scores != null) {
            // Every check runs even after one fails, so the log names each missing kind. A null
            // video or scores object, or empty arrays, count as present.
            if (bean.scores.chord != null && bean.scores.chord.length > 0){
                for (int i = 0; i < bean.scores.chord.length; i++) {
                    if (!new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(bean.title, bean.id + ""), bean.scores.chord[i])).exists()){
                        Logger.debug("Tag", "chord");
                        isSuccess = false;
                    }
                }
            }
            if (bean.scores.full != null && bean.scores.full.length > 0){
                for (int i = 0; i < bean.scores.full.length; i++) {
                    if (!new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(bean.title, bean.id + ""), bean.scores.full[i])).exists()){
                        Logger.debug("Tag", "full");
                        isSuccess = false;
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * The disk check runs on a worker thread, and dialog and toast changes are posted to the UI
     * thread. The player is started from the worker thread itself, only if the lesson has a video
     * object.
     */
    private void openLesson(){

        new Thread() {
            public void run() {
                if (checkLessonFiles(currentLesson)){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                    if (currentLesson.video != null) {
                        // The analytics start event fires only when an enrollment exists with
                        // progress of 0 or less.
                        if (courseDetail.enrollment != null && courseDetail.enrollment.progress <=0){
                            AnalyticsEvents.startMasterCourse(context, "source", courseDetail);
                        }
                        if (lessonIndex == 0) {
                            File file = new File(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(currentLesson.title, currentLesson.id + "") + "/" + currentLesson.video.main);
                            MasterVideoPlayerActivity.start(context, Uri.fromFile(file), currentLesson, Module.MODULEA, courseDetail);
                        }
                        else {
                            File file = new File(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(currentLesson.title, currentLesson.id + "") + "/" + currentLesson.video.multi);
                            MasterVideoPlayerActivity.start(context, Uri.fromFile(file), currentLesson, Module.MODULEA, courseDetail);
                        }
                    }
                } else {
                    // Only the files are removed here; downloadStatus is not touched in this
                    // branch.
                    deleteLessonFiles(currentLesson);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(context, "课程资源出错,请重新下载");
                        }
                    });
                }
            };
        }.start();
    }

    /**
     * GET on the v2 lesson endpoint for the id. The wait dialog is off because loadingDialog is
     * already up. Success swaps currentLesson for the server copy, whose file names openLesson
     * then checks, and both error paths only close the dialog.
     */
    private void fetchLesson(final long lessonId){

        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlUtils.v2Url("lesson/") + lessonId;
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                return super.getGETMethodParams();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        BaseData baseData = (BaseData) JsonUtils.fromJson(response,BaseData.class);
                        currentLesson = baseData.lesson;
                        openLesson();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        loadingDialog.dismiss();
                    }
                };
            }
        }, context);
    }

    /**
     * Image and text of the same lesson go to the same handler, so either view can be tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lesson1_status:
                handleLessonClick(lessonOne, 0);
                break;
            case R.id.lesson1_downloadstatus:
                handleLessonClick(lessonOne, 0);
                break;
            case R.id.lesson2_status:
                handleLessonClick(lessonTwo, 1);
                break;
            case R.id.lesson2_downloadstatus:
                handleLessonClick(lessonTwo, 1);
                break;
        }
    }

    /**
     * Download progress: type 0 updates lesson one's views, any other value updates lesson two's.
     * Integer percent, for example 512 of 2048 bytes gives 51200 / 2048 = 25%.
     */
    @Override
    public void onProgress(int type, com.liulishuo.filedownloader.BaseDownloadTask task, long soFarBytes, long totalBytes) {
        if (type == 0) {
            statusImageOne.setVisibility(View.GONE);
            statusTextOne.setVisibility(View.VISIBLE);
            long progress = (soFarBytes * 100) / totalBytes;
            statusTextOne.setText(String.valueOf(progress) + "%");
        } else {
            statusImageTwo.setVisibility(View.GONE);
            statusTextTwo.setVisibility(View.VISIBLE);
            long progress = (soFarBytes * 100) / totalBytes;
            statusTextTwo.setText(String.valueOf(progress) + "%");
        }
    }

    @Override
    public void onError(int type, com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {

    }

    /**
     * Rescans disk, which now finds the zip and marks it complete, then sets the watch label
     * directly instead of calling updateButtons.
     */
    @Override
    public void onCompleted(int type, com.liulishuo.filedownloader.BaseDownloadTask task) {
        updateDownloadStatus();
        if (type == 0) {
            statusImageOne.setVisibility(View.GONE);
            statusTextOne.setVisibility(View.VISIBLE);
            statusTextOne.setText("点击观看");
        } else {
            statusImageTwo.setVisibility(View.GONE);
            statusTextTwo.setVisibility(View.VISIBLE);
            statusTextTwo.setText("点击观看");
        }
    }

    @Override
    public void onRetry(int type, com.liulishuo.filedownloader.BaseDownloadTask task, int retryingTimes, int soFarBytes) {

    }

    /**
     * Shows a connecting label once the download connection opens, replacing the download icon.
     */
    @Override
    public void onConnected(int type, com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
        if (type == 0) {
            statusImageOne.setVisibility(View.GONE);
            statusTextOne.setVisibility(View.VISIBLE);
            statusTextOne.setText("正在连接…");
        } else {
            statusImageTwo.setVisibility(View.GONE);
            statusTextTwo.setVisibility(View.VISIBLE);
            statusTextTwo.setText("正在连接…");
        }
    }

    /**
     * Unzip progress may arrive off the UI thread, so it is posted there. Values of 100 or more
     * are ignored because onFinish closes the dialog.
     */
    @Override
    public void onProgress(int index, final int progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress < 100) {
                    downloadManager.updatePreparingProgress(progress, 100);
                }
            }
        });
    }

    /**
     * After unpacking: closes the preparing dialog and rescans, so the new folder marks the lesson
     * unzipComplete. It then fetches and opens the lesson, the same path as tapping an already
     * unpacked lesson.
     */
    @Override
    public void onFinish(int index) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadManager.dismissPreparingDialog();
                loadingDialog.show();
                updateDownloadStatus();
                fetchLesson(currentLesson.id);
            }
        });
    }
}
