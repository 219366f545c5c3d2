/*
 * First step of writing or editing a forum topic: title, category and an HTML body in a
 * RichEditor. Picked photos are saved as JPEG in a temporary folder and uploaded with Qiniu's
 * UploadManager, using a token fetched through QiniuImageManager. They are then inserted into the
 * body as uploadDomain/key URLs. On Next the input is validated, and uploaded keys no longer found
 * in the HTML are deleted first. The HTML is then written to a draft file and
 * PublishTopicNextActivity opens; an OK result from it closes this screen too. The category
 * arrives as an EventBus event from TopicTypeChoiseActivity.
 */
package com.gallaren.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.bbs.fellow.QiniuImageManager;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.AddLinkDialog;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.PhotoChooseDialog;
import com.gallaren.model.bean.BBSLebelBean;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布帖子第一个页面
 */
public class PublishTopicActivity extends TitleBarActivity implements
        View.OnClickListener, QiniuImageManager.OnTokenListener, AddLinkDialog.OnLinkAddListener {

    /**
     * Updated on every text change and checked against the 8-character minimum in validateInput.
     */
    private int contentLength = 0; // 输入内容的字符长度
    /**
     * Number of img tags in the body, recounted on every change; adding images stops at 5.
     */
    private int imageCount = 0; //输入内容中插入图片的数量
    /**
     * True when the screen was opened with an existing title, meaning a draft is being edited.
     */
    private boolean isEditing = false; // 是否编辑本地草稿
    private TextView typeNameView;
    private EditText titleEdit;
    private RichEditor editor;

    private LinearLayout functionLayout;

    private PhotoChooseDialog imageDialog;
    private AddLinkDialog linkDialog;

    private LoadingDialog loadingDialog;
    private UploadManager uploadManager;
    /**
     * Both stay null until onTokenLoaded; the upload needs the token and the inserted image URL
     * needs the domain.
     */
    private String uploadToken = null;
    private String uploadDomain = null;

    private QiniuImageManager presenter;

    private List<BBSLebelBean> labels;

    private String topicType;   //话题名
    private String typeId;      //话题id
    private String topicId;     //编辑帖子id


    /**
     * Key of each successful upload in this session, compared with the body HTML on Next.
     */
    private List<String> uploadedKeys = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_publish_topic;
    }

    @Override
    protected void initData(Bundle bundle) {
        setLeftText(getResources().getString(R.string.publish_activity_close));
        setRightText(getResources().getString(R.string.publish_activity_next));
        findViews();
        bindListeners();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Editing mode: title and keyword labels come from the intent, and the body is read from
        // the draft file.
        if(getIntent().getStringExtra("Topic_Title") != null) {
            titleEdit.setText(getIntent().getStringExtra("Topic_Title"));
            labels = (List<BBSLebelBean>) getIntent().getSerializableExtra("Topic_KeyWord");
            editor.setHtml(readDraft());
            isEditing = true;
        }
        if(getIntent().getStringExtra("Topic_Type") != null){
            typeNameView.setText(getIntent().getStringExtra("Topic_Type"));
        }

        topicId = intent.getStringExtra("Topic_Id");
        topicType = intent.getStringExtra("Topic_Type");
        typeId = intent.getStringExtra("Topic_TypeId");


        editor.setEditorHeight(200);
        editor.setEditorFontSize(20);
        editor.setEditorFontColor(Color.BLACK);
        editor.setPadding(10, 10, 10, 10);
        editor.setPlaceholder("请输入帖子内容……");

        presenter = new QiniuImageManager(this);
        presenter.setListener(this);
        //获取token
        presenter.requestUploadToken("bbs");

        initUploader();
    }
    /**
     * Running total for the recursive countImages; the text-change listener resets it to 0 after
     * each count.
     */
    int imgTagCount = 0;
    /**
     * Adds one per "<img src=" and recurses on the text after it, skipping the 9-character marker
     * and one more character. Two img tags give 2, plain text gives 0.
     */
    public int countImages(String contentText) {
        if(contentText.indexOf("<img src=") != -1){
            if (contentText.indexOf("<img src=") != -1){
                imgTagCount += 1;
                String contentTemp = contentText.substring(
                        contentText.indexOf("<img src=") + 10);
                countImages(contentTemp);
                return imgTagCount;
            }else
                return 0;
        }else
            return 0;

    }
    private void findViews() {
        titleEdit = (EditText) findViewById(R.id.et_publish_topic_title);
        typeNameView = (TextView) findViewById(R.id.tv_topic_type_name);
        editor = (RichEditor) findViewById(R.id.editor_publish_content);

        functionLayout = (LinearLayout) findViewById(R.id.ll_editor_function_layout);
    }
    private void bindListeners() {
        findViewById(R.id.ll_publish_topic_add_point).setOnClickListener(this);
        findViewById(R.id.ll_publish_topic_add_link).setOnClickListener(this);
        findViewById(R.id.ll_publish_topic_add_at).setOnClickListener(this);
        findViewById(R.id.ll_publish_topic_add_image).setOnClickListener(this);
        findViewById(R.id.ll_publish_topic_choise_type).setOnClickListener(this);

        // Touching the title hides the formatting bar; returning false lets the field still take
        // the touch.
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                functionLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // Touching the body shows the formatting bar; returning false leaves the touch to the
        // editor.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                functionLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Length after removing spaces, &nbsp; and <br>; other markup still counts. For
                // example "ab&nbsp;c<br>" gives 3, which fails the 8-character minimum.
                contentLength = text.replace(" ", "").replace("&nbsp;", "")
                        .replace("<br>", "").length();
                imageCount = countImages(text);
                // Reset so the next change counts from zero: with two images and one removed, the
                // count is 1, not 3.
                imgTagCount = 0;
            }
        });
    }

    @Override
    protected void onRightClick() {
        if (validateInput()) {
            // Collects uploaded keys missing from the HTML. With uploads a and b and only b in the
            // body, a is deleted, and onDeleteFinished then continues; with none missing, it moves
            // on directly.
            QiNiuImageDeleteRequestBean deleteRequestBean = new QiNiuImageDeleteRequestBean();
            deleteRequestBean.type = "bbs";
            deleteRequestBean.keys = new ArrayList<>();
            for(int i=0;i<uploadedKeys.size();i++){
                if(!editor.getHtml().toString().contains(uploadedKeys.get(i))){
                    deleteRequestBean.keys.add(uploadedKeys.get(i));
                }
            }
            if(deleteRequestBean.keys.size()>0){
                        //删除未使用的图片
                presenter.deleteImage(deleteRequestBean);
            }else {
                goToNextStep();
            }
        }
    }

    @Override
    protected  void onLeftClick(){
        // Hides the keyboard before the screen closes.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        super.onLeftClick();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(data != null){
            // The picked bitmap is written to a temporary JPEG and uploaded without a key; the key
            // used is read from the response.
            Bitmap bitmap = PhotoChooseDialog.getResultBitmap(requestCode, resultCode, data);
            loadingDialog.show();
            uploadManager.put(saveBitmap(bitmap), null, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    String imageName = null;
                    try {
                        imageName = response.getString("key");
                        uploadedKeys.add(imageName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(imageName != null) {
                        // Image URL is uploadDomain + "/" + key; the temporary folder is then
                        // deleted.
                        editor.insertImage(uploadDomain + "/" + imageName, "Test");
                        //删除sd卡的临时图片
                        File file = new File("/sdcard/com.mzb.test");
                        deleteRecursive(file);
                    }
                }
            },new UploadOptions(null, null, true, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // Closes the loading dialog when progress reaches 1.
                    if(percent==1){
                        loadingDialog.dismiss();
                    }
                }
            }, null));
        }
        // 10001 is the next-step request; its OK result is passed up and this screen closes as
        // well.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onLinkAdded(String urlTitle, String url) {
        if(url.startsWith("https://") || url.startsWith("http://")){
            editor.insertLink(url, urlTitle);
        } else {
            editor.insertLink("http://"+url, urlTitle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_publish_topic_choise_type:
                Intent intent = new Intent(this, TopicTypeChoiseActivity.class);
                // The chosen category comes back through onEvent, not through a result.
                startActivity(intent);
                break;
            case R.id.ll_publish_topic_add_point:
                editor.setBullets();
                break;
            case R.id.ll_publish_topic_add_link:
                linkDialog = new AddLinkDialog(this, this);
                if (!linkDialog.isShowing()) {
                    linkDialog.show();
                }
                break;
            case R.id.ll_publish_topic_add_at:
                break;
            case R.id.ll_publish_topic_add_image:
                // Based on imageCount from the last text change; a sixth image is refused with a
                // toast.
                if(imageCount < 5) {
                    imageDialog = new PhotoChooseDialog(this);
                    if (!imageDialog.isShowing()) {
                        imageDialog.show();
                    }
                }
                else {
                    ToastUtils.show(this,"最多只能添加5张图片");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown; when editing, an unchanged body
     * (length 0) gives the "no change" message instead of the minimum-length one.
     */
    private boolean validateInput() {
        boolean isInputValid = false;
        if (titleEdit.getText().length() == 0) {
            ToastUtils.show(this, "请输入帖子标题");
        } else if (isEditing && contentLength == 0) {
            ToastUtils.show(this, "您还未对帖子内容做任何修改");
        } else if (contentLength< 8) {
            ToastUtils.show(this, "帖子内容不得少于8个字");
        } else {
            isInputValid = true;
        }
        return isInputValid;
    }

    /**
     * Overwrites test.txt in the external storage root with the body HTML, if storage is mounted.
     */
    private void saveDraftToSd(String draft) {
        try {
            if(Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)){
                File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
            FileOutputStream outputStream = new FileOutputStream(sdCardDir.getCanonicalPath() + "/test.txt");
                outputStream.write(draft.getBytes());
                outputStream.close();
            }else {
                ToastUtils.show(this,"SD卡不存在!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads editTopic.txt from external storage and joins its lines without separators; returns ""
     * if the file or storage is missing.
     */
    private String readDraft(){
        StringBuffer sb = new StringBuffer();
        try {
            if(Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)){
                File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
                File file = new File(sdCardDir.getCanonicalPath() + "/editTopic.txt");
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                    String textLine = "";
                    while ((textLine = br.readLine()) != null) {
                        sb.append(textLine);
                    }
                    fis.close();
                } else
                    ToastUtils.show(this, "该目录下文件不存在");
            }else {
                ToastUtils.show(this,"SD卡不存在!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String html = sb.toString();
        return html;
    }
    private void initUploader() {
        Configuration config = new Configuration.Builder().build();

        uploadManager = new UploadManager(config);
        // The loading dialog is created here and shown during each upload.
        loadingDialog = LoadingDialog.create(this);
    }

    @Override
    public void onTokenLoaded(String uploadToken, String localPath, String uploadDomain) {
        // Keeps the token and domain for later uploads; the local path is not used.
        this.uploadToken = uploadToken;
        this.uploadDomain = uploadDomain;
    }

    @Override
    public void onTokenError() {
        ToastUtils.show(this,"初始化图片上传异常");
        finish();
    }

    @Override
    public void onNoConnection() {
        ToastUtils.show(this,"无网络连接");
    }

    @Override
    public void onDeleteFinished() {
        // Unused images are gone, so continue to the next step.
        goToNextStep();
    }

    private void goToNextStep(){
        Intent intent = new Intent(this, PublishTopicNextActivity.class);
        intent.putExtra("topic_title", titleEdit.getText().toString());
        intent.putExtra("Topic_KeyWord", (Serializable) labels);
        // The draft is saved before the category check, so it is written even when the category is
        // missing.
        saveDraftToSd(editor.getHtml().toString());
        if (topicType != null) {
            intent.putExtra("Topic_Type", topicType);
        }
        // Continues only when a category id is set; the topic id is passed only together with it.
        if (typeId != null && typeId.length() > 0) {
            intent.putExtra("Topic_TypeId", typeId);
            if (topicId != null) {
                intent.putExtra("Topic_Id", topicId);
            }
            startActivityForResult(intent, 10001);

        } else {
            ToastUtils.show(this, "请选择帖子类别");
        }
    }
    //将图片保存到临时目录并返回其路径
    private String saveBitmap(Bitmap bitmap) {
        File dirs = new File("/sdcard/com.mzb.test");
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        File f = new File("/sdcard/" + Calendar.getInstance().getTimeInMillis()+".jpg"
                .trim());
        String fileName = f.getName();
        int posDot = fileName.lastIndexOf(".");
        String bName = fileName.substring(0, posDot); // 文件名
        String ext = fileName.substring(posDot); // 扩展名
        String strFileName = "/sdcard/com.mzb.test" + "/" + bName + ""
                + ext;
        File files = new File(strFileName);
        try {
            files.createNewFile();
            FileOutputStream fos = new FileOutputStream(files.toString());

            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strFileName;// 返回文件路径
    }
    //删除文件或者文件夹
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
                return;
            }
            for (File child : files)
                deleteRecursive(child);
            fileOrDirectory.delete();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventBusBean event) {
        if (event == null || event.tag == null) {

        } else if (event.tag != null
                && event.tag.equals("topic_type_choise_success")) {
            // Only the id and the shown name change; topicType keeps the value from the intent.
            typeId = event.typeId;
            typeNameView.setText(event.typeName);
        }
    }
}
