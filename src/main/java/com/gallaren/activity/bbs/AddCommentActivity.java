/*
 * Lets the user write a new rich-text comment on a topic, or edit one, and publish it. initData
 * reads the topic and parent ids from the intent, may load a saved draft from external storage,
 * and asks QiniuImageManager for an upload token, which onTokenLoaded stores. Each picked image is
 * saved as a JPEG, uploaded with that token and inserted as a domain/key URL, and its key is
 * recorded. Publishing validates the text and asks the manager to delete recorded keys no longer
 * in the HTML. It then sends a new comment, or an update when a comment id was passed, either at
 * once or from onDeleteFinished.
 */
package com.gallaren.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.bbs.fellow.QiniuImageManager;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonBuilder;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.AddLinkDialog;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.PhotoChooseDialog;
import com.gallaren.model.bean.BBSAddCommentBean;
import com.gallaren.model.bean.CommentContentBean;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.QiNiuImageDeleteRequestBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends TitleBarActivity implements View.OnClickListener, QiniuImageManager.OnTokenListener, AddLinkDialog.OnLinkAddListener {
    private RichEditor editor;
    /**
     * Visible length of the editor HTML, kept current by the text-change listener and checked by
     * validateContent.
     */
    private int textLength = 0;
    /**
     * Number of image tags in the editor HTML at the last text change; onClick uses it to allow at
     * most five images.
     */
    private int imageCount = 0;
    private PhotoChooseDialog imagePicker;
    private AddLinkDialog linkDialog;
    private BBSAddCommentBean comment;
    /**
     * Set only when a draft was loaded; it changes the message validateContent shows for empty
     * content.
     */
    private boolean editing = false;

    /**
     * When non-null, publishing updates this comment through updateComment instead of creating a
     * new one.
     */
    private String commentId;

    private UploadManager uploadManager;

    /**
     * Token, key and domain filled by onTokenLoaded after the request in initData; uploads use the
     * token and inserted URLs use the domain.
     */
    private String uploadToken = null;
    private String uploadKey = null;
    private String imageDomain = null;
    private QiniuImageManager presenter;
    /**
     * Keys of every image uploaded in this session, including ones later removed from the editor,
     * so onRightClick can find and delete the unused ones.
     */
    private List<String> uploadedKeys = new ArrayList<>();
    LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_add_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftText(getResources().getString(R.string.publish_activity_close));
        setRightText("发布");
        setTitle2("评论");

        editor = (RichEditor) this.findViewById(R.id.editor_add_comment);
        commentId = getIntent().getStringExtra("Comment_id");
        findViewById(R.id.ll_add_comment_add_point).setOnClickListener(this);
        findViewById(R.id.ll_add_comment_add_link).setOnClickListener(this);
        findViewById(R.id.ll_add_comment_add_at).setOnClickListener(this);
        findViewById(R.id.ll_add_comment_add_image).setOnClickListener(this);

        editor.setEditorHeight(200);
        editor.setEditorFontSize(20);
        editor.setEditorFontColor(Color.BLACK);
        editor.setPadding(10, 10, 10, 10);
        editor.focusEditor();
        editor.setPlaceholder("写点有趣的评论……");

        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Spaces, &nbsp; and <br> are not counted, so a comment that is only blanks or
                // line breaks has length 0. Any other markup, such as an image tag, still counts.
                textLength = text.replace(" ", "").replace("&nbsp;", "").replace("<br>", "").length();
                imageCount = countImages(text);
                // countImages adds to this field, so it is reset after each count to make the next
                // call start from zero.
                insertedImageCount = 0;
            }
        });

        comment = new BBSAddCommentBean();

        comment.send = getIntent().getStringExtra("Topic_ID");
        comment.parentFellowId = getIntent().getStringExtra("Topic_CommentID");
        comment.parentUser = getIntent().getStringExtra("Topic_publisherId");
        comment.bbsCid = getIntent().getStringExtra("Topic_typeId");

        // The draft is loaded only when the extra equals the literal "commentContent"; any other
        // value, or none, leaves the editor empty.
        if (getIntent().getStringExtra("Comment_content") != null) {
            if (getIntent().getStringExtra("Comment_content").equals("commentContent")) {
                editor.setHtml(loadDraft());
                editing = true;
            }
        }

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(editor.getWindowToken(), 0);

        presenter = new QiniuImageManager(this);
        presenter.setListener(this);
        // The token arrives asynchronously in onTokenLoaded; onTokenError closes the screen.
        presenter.requestUploadToken("bbs");

        // Must run in initData because it creates the loadingDialog that onActivityResult shows.
        initUploader();
    }

    /**
     * Running total used by countImages' recursion; it must be zero before a top-level call.
     */
    int insertedImageCount = 0;

    /**
     * Counts occurrences of "<img src=" by adding one per match to insertedImageCount and
     * recursing on the text after it, then returns the field. For HTML with two image tags the
     * field goes 0, 1, 2, the third call finds no match, and 2 is returned.
     */
    public int countImages(String html) {
        int index = html.indexOf("<img src=");
        if (index == -1) {
            return 0;
        }

        String imageBody = html.substring(index);
        if (imageBody.indexOf("<img src=") != -1) {
            insertedImageCount++;
        }
        // Skips past the current match so the next call finds the following tag.
        countImages(html.substring(index + 10));
        return insertedImageCount;
    }

    @Override
    protected void onRightClick() {
        if (!validateContent()) {
            return;
        }

        //发布前删除临时图片
        QiNiuImageDeleteRequestBean requestBean = new QiNiuImageDeleteRequestBean();
        requestBean.type = "bbs";
        requestBean.keys = new ArrayList<>();
        for (int i = 0; i < uploadedKeys.size(); i++) {
            // Inserted image URLs end with the key, so a key still present anywhere in the HTML is
            // kept and only removed images are deleted.
            if (!editor.getHtml().toString().contains(uploadedKeys.get(i))) {
                requestBean.keys.add(uploadedKeys.get(i));
                Logger.error("----------------------------------------------------------");
            }
        }

        // Deletion is asynchronous; in that case publishing continues in onDeleteFinished,
        // otherwise it starts here.
        if (requestBean.keys.size() > 0) {
            Logger.error("----------------------------------------------------------");
            presenter.deleteImage(requestBean);
        } else {
            if (commentId != null) {
                updateComment(commentId, editor.getHtml());
            } else {
                sendComment();
            }
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (data != null) {
            // Any returned intent is decoded by the picker dialog; a null intent skips the upload.
            final Bitmap bitmap = PhotoChooseDialog.getResultBitmap(requestCode, resultCode, data);
            loadingDialog.show();
            // The bitmap is written to a temporary JPEG and uploaded with the stored token; no key
            // is passed, so the stored key is read from the response.
            uploadManager.put(saveBitmap(bitmap), null, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    String resultKey = null;
                    try {
                        // When "key" is absent the JSONException leaves resultKey null, and
                        // nothing is inserted or recorded.
                        resultKey = response.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultKey = null;
                    }

                    if (resultKey != null) {
                        editor.insertImage(imageDomain + "/" + resultKey, "Test");
                        Logger.error("----------------------------------------------------------");
                        uploadedKeys.add(resultKey);
                        // Removes the temporary directory that saveBitmap writes to.
                        deleteRecursively(new File("/sdcard/com.mzb.test"));
                    }
                }
            }, new UploadOptions(null, null, true,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            // The loading dialog stays up until progress reports 1.0, the whole
                            // file sent.
                            if (percent == 1) {
                                loadingDialog.dismiss();
                            }
                        }
                    }, null));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLinkAdded(String title, String url) {
        if (url.startsWith("https://")) {
            editor.insertLink(url, title);
        } else {
            editor.insertLink("https://" + url, title);
        }

    }

    /**********
     * request
     ******************/

    private boolean validateContent() {
        // Returns true only for non-empty content. Empty content shows one of two toasts,
        // depending on whether a draft was loaded.
        if (editing && textLength == 0) {
            ToastUtils.show(this, "您还未对评论内容做任何修改");
        } else if (textLength > 0) {
            return true;
        } else {
            ToastUtils.show(this, "评论内容不能为空……");
        }
        return false;
    }

    private void sendStatistics(String status) {
        // The second flag is "N" for a parent id of "0" and "Y" otherwise; the third is "Y" when
        // the HTML holds an image tag.
        if (comment.parentFellowId.equals("0")) {
            AnalyticsEvents.commentOnPost(this, comment.send, "N", editor.getHtml().contains("<img src=") ? "Y" : "N", status);
        } else {
            AnalyticsEvents.commentOnPost(this, comment.send, "Y", editor.getHtml().contains("<img src=") ? "Y" : "N", status);
        }
    }

    /**
     * Posts the comment fields, wrapped under "fellow", to the create endpoint. On success it
     * broadcasts an "add_comment_success" event with the topic id, returns RESULT_OK and closes.
     * Analytics records the outcome on success and on both failure kinds.
     */
    private void sendComment() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("sendfellowins");
            }

            @Override
            public JSONObject getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("send", comment.send);
                map.put("parentFellowId", comment.parentFellowId);
                map.put("parentUser", comment.parentUser);
                map.put("bbsCid", comment.bbsCid);
                // The HTML is read when the request builds its parameters, so it is whatever the
                // editor holds at send time.
                map.put("content", editor.getHtml());
                return JsonBuilder.getInstance().buildJson("fellow", map);
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String s) {
                        EventBusBean eventBusBean = new EventBusBean();
                        eventBusBean.tag = "add_comment_success";
                        eventBusBean.topicId = comment.send;
                        EventBus.getDefault().post(eventBusBean);
                        setResult(Activity.RESULT_OK);
                        finish();
                        sendStatistics("Y");
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        sendStatistics("N");
                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {
                        sendStatistics("N");
                    }
                };
            }
        }, this);
    }

    /**
     * Sends only the new content to the update endpoint with the comment id appended to the path.
     * On success it returns RESULT_OK and closes. Errors are printed and a missing connection does
     * nothing, so the screen stays open.
     */
    public void updateComment(final String id, final String content) {
        final CommentContentBean bean = new CommentContentBean();
        bean.content = content;
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                String url_comment_update = ApiUrls.v2Url("sendfellowupd") + "/" + id;
                return url_comment_update;
            }

            @Override
            public JSONObject getParams() {
                JSONObject object = null;
                try {
                    // If the bean's JSON cannot be parsed, the parameters are null.
                    object = new JSONObject(JsonUtils.toJson(bean));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return object;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String s) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

        }, this);
    }

    /*********
     * action
     ******************/

    @Override
    public void onClick(View v) {
        // The bullet button formats the editor directly, while the link and image buttons open
        // dialogs. Each press creates a new dialog, and links come back through onLinkAdded.
        switch (v.getId()) {
            case R.id.ll_add_comment_add_point:
                editor.setBullets();
                break;

            case R.id.ll_add_comment_add_link:
                linkDialog = new AddLinkDialog(this, this);
                if (!linkDialog.isShowing()) {
                    linkDialog.show();
                }
                break;

            case R.id.ll_add_comment_add_image:
                // imageCount reflects images currently in the HTML, so deleting an image frees a
                // slot.
                if (imageCount < 5) {
                    imagePicker = new PhotoChooseDialog(this);
                    if (!imagePicker.isShowing()) {
                        imagePicker.show();
                    }
                } else {
                    ToastUtils.show(this, "最多只能添加5张图片");
                }
                break;
            default:
                break;
        }
    }

    /*********
     *
     * tool
     ******************/

    private String loadDraft() {
        // Reads editTopic.txt from the external storage root and joins its lines with no
        // separators. A missing file or unmounted storage shows a toast, and any exception is
        // printed; in those cases the result is an empty string.
        StringBuffer sb = new StringBuffer();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdCardDir = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + "editTopic.txt");
                if (sdCardDir.exists()) {
                    FileInputStream fileInputStream = new FileInputStream(sdCardDir);
                    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    fileInputStream.close();
                } else {
                    ToastUtils.show(this, "该目录下文件不存在");
                }
            } else {
                ToastUtils.show(this, "SD卡不存在!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onTokenLoaded(String uploadToken, String uploadKey, String domain) {
        this.uploadToken = uploadToken;
        this.uploadKey = uploadKey;
        this.imageDomain = domain;
    }

    @Override
    public void onTokenError() {
        ToastUtils.show(this, "初始化图片上传异常");
        finish();
    }

    @Override
    public void onNoConnection() {
        ToastUtils.show(this, "无网络连接");
    }

    @Override
    public void onDeleteFinished() {
        if (commentId != null) {
            updateComment(commentId, editor.getHtml());
        } else {
            sendComment();
        }
    }

    private void initUploader() {
        // Default upload configuration; one manager is reused for every image.
        Configuration config = new Configuration.Builder().build();
        uploadManager = new UploadManager(config);
        loadingDialog = LoadingDialog.create(this);
    }

    /**
     * Saves the bitmap as a JPEG at quality 50 inside a fixed temporary directory and returns the
     * path. The path is returned even when writing failed, because the IOException is only
     * printed.
     */
    private String saveBitmap(Bitmap finalBitmap) {
        File dirs = new File("/sdcard/com.mzb.test");
        if (!dirs.exists()) {
            dirs.mkdir();
        }

        // The name is the current time in milliseconds plus ".jpg", for example 12345.jpg.
        File file = new File("/sdcard/" + Calendar.getInstance().getTimeInMillis() + ".jpg".trim());
        String fileName = file.getName();
        // Splits at the last dot and joins the parts again, so the name is unchanged: 12345 + .jpg
        // gives 12345.jpg.
        String newFileName = fileName.substring(0, fileName.lastIndexOf(".")) + fileName.substring(fileName.lastIndexOf("."));
        String newFilePath = "/sdcard/com.mzb.test/" + newFileName;
        File myCaptureFile = new File(newFilePath);
        try {
            myCaptureFile.createNewFile();

            FileOutputStream out = new FileOutputStream(myCaptureFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFilePath;
    }

    /**
     * Deletes files directly and empties directories depth-first before removing them; a path that
     * is neither a file nor a directory is left alone.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (null == listFiles || 0 == listFiles.length) {
                file.delete();
            } else {
                for (File childFile : listFiles) {
                    deleteRecursively(childFile);
                }
                file.delete();
            }
        }
    }
}
