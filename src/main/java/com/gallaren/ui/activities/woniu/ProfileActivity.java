/*
 * Edits a user's profile: nickname, avatar, gender, birthday and band role. When the intent tag is
 * "register", the form starts blank. Otherwise it is filled from the WoniuUserData passed as the
 * "userInfo" extra. Saving follows one path of a chain. A changed nickname is URL-encoded and
 * checked by the server through NicknameCheckCallback. Otherwise, if a photo and an authorizer are
 * ready, the photo is uploaded with the Qiniu IO.putFile call through QiniuUploadCallback.
 * Otherwise the screen closes when nothing changed, or updateUserInfo sends the fields with an
 * empty photo URL. Picking an avatar goes through crop, display and then an upload-token request,
 * whose result is handled by UploadTokenCallback.
 */
package com.gallaren.ui.activities.woniu;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.logic.net.request.RequestManager;
import com.gallaren.logic.net.request.RequestParams;
import com.gallaren.models.bean.WoniuUserData;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.IosPopWin;
import com.gallaren.util.Utility;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.PutExtra;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * @fileName ProfileActivity @desc 新用户基本信息录入
 */

public class ProfileActivity extends TitleBaseActivity implements OnClickListener, OnCheckedChangeListener {

    private CircleImageView userPic;
    private RelativeLayout cameraLayout;
    EditText nicknameEdit;

    private RadioGroup genderGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;

    TextView birthdayText;
    /**
     * These hold the birthday for the date dialog. Like Calendar, month is zero-based.
     */
    int year, month, day;

    private RadioGroup roleGroup;
    private RadioButton keyboardRadio, guitarRadio, singerRadio, bassRadio, drummerRadio;

    /**
     * The defaults "男" and "键盘手" match the radio buttons that initialized checks in register mode.
     */
    private String nickname, gender = "男", bandRole = "键盘手";
    private String tag;
    private String token;

    private WoniuUserData userInfo;
    /**
     * The random id is created once per activity instance. It appears both in the upload-token URL
     * and in the storage key, giving, for example, "User/Image/<uuid>.jpeg".
     */
    private String imageId = UUID.randomUUID().toString();
    String imagePath = "User/Image/" + imageId + ".jpeg";
    /**
     * This field is static, so one value is shared by all instances. uploadPhoto runs only while
     * it is non-null.
     */
    public static Authorizer qiniuAuthorizer;

    /**
     * These codes are matched in onActivityResult. A pick result leads to cropping, and a crop
     * result leads to display and a token request.
     */
    final int requestPickCode = 1006, requestCropCode = 1007;
    Uri photoUri;
    File photoFile;
    private LinearLayout touchLayout;

    /**
     * The originals stay "" unless the existing user data sets them. In register mode the birthday
     * shows today's date, which differs from "", so saving without a nickname change still calls
     * updateUserInfo.
     */
    private String originalGender = "";
    private String originalBirthday = "";
    private String originalBandRole = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_woniu_profile;
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.wn_register_myname);
        setRightText(R.string.wn_register_save);
        // The login token is read once here and later sent in the body of updateUserInfo.
        token = NBApplication.getInstance().getSpUtil().getLoginToken();

        tag = getIntent().getStringExtra("tag");

        userPic = (CircleImageView) findViewById(R.id.civ_profile_userpic);
        cameraLayout = (RelativeLayout) findViewById(R.id.layout_profile_camera);
        nicknameEdit = (EditText) findViewById(R.id.et_profile_nickname);

        genderGroup = (RadioGroup) findViewById(R.id.rg_profile_group);
        manRadio = (RadioButton) findViewById(R.id.rb_profile_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_profile_woman);

        birthdayText = (TextView) findViewById(R.id.et_profile_birthday);

        roleGroup = (RadioGroup) findViewById(R.id.rg_profile_role);
        keyboardRadio = (RadioButton) findViewById(R.id.rb_profile_Keyboard);
        guitarRadio = (RadioButton) findViewById(R.id.rb_profile_guitar);
        singerRadio = (RadioButton) findViewById(R.id.rb_profile_singer);
        bassRadio = (RadioButton) findViewById(R.id.rb_profile_beth);
        drummerRadio = (RadioButton) findViewById(R.id.rb_profile_drummer);

        cameraLayout.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        rightText.setOnClickListener(this);

        genderGroup.setOnCheckedChangeListener(this);
        roleGroup.setOnCheckedChangeListener(this);
        nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener(this));
        // setFilters replaces any input filters already on the field with just this one.
        nicknameEdit.setFilters(new InputFilter[]{new NicknameInputFilter(this)});

        touchLayout = (LinearLayout) findViewById(R.id.profile_lin_touch);
        touchLayout.setOnClickListener(this);

    }

    @Override
    protected void initialized() {
        // Any tag other than "register" needs the "userInfo" extra, because its getters are called
        // straight away.
        if (!TextUtils.isEmpty(tag) && tag.equals("register")) {
            nicknameEdit.setText("");
            nickname = "";

            manRadio.setChecked(true);
            womanRadio.setChecked(false);
            gender = "男";

            // The yyyy/MM/dd format matters because the birthday click splits this text on "/"
            // into three integers.
            birthdayText.setText(new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis()));

            keyboardRadio.setChecked(true);

        } else {
            userInfo = (WoniuUserData) getIntent().getSerializableExtra("userInfo");
            ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), userPic, NBApplication.headPicOptions);
            nicknameEdit.setText(userInfo.getNickName());
            nickname = userInfo.getNickName();
            // Any non-empty gender other than "男" is treated as "女".
            if (!TextUtils.isEmpty(userInfo.getGender())) {
                if (userInfo.getGender().equals("男")) {
                    manRadio.setChecked(true);
                    womanRadio.setChecked(false);
                    gender = "男";
                    originalGender = gender;
                } else {
                    womanRadio.setChecked(true);
                    manRadio.setChecked(false);
                    gender = "女";
                    originalGender = gender;
                }
            }

            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                birthdayText.setText(userInfo.getBirthday());
                Log.i("---tvBirthday------->", userInfo.getBirthday() + "");
                originalBirthday = userInfo.getBirthday();
            }

            // A role that matches none of the five labels checks no button, but bandRole still
            // keeps that value.
            if (!TextUtils.isEmpty(userInfo.getBandRole())) {
                bandRole = userInfo.getBandRole();
                originalBandRole = bandRole;
                if (bandRole.equals("键盘手")) {
                    keyboardRadio.setChecked(true);
                }
                if (bandRole.equals("吉他手")) {
                    guitarRadio.setChecked(true);
                }
                if (bandRole.equals("歌手")) {
                    singerRadio.setChecked(true);
                }
                if (bandRole.equals("贝斯手")) {
                    bassRadio.setChecked(true);
                }
                if (bandRole.equals("鼓手")) {
                    drummerRadio.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("UserData_Page");
        MobclickAgentUtil.onResumeDuration(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("UserData_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    // 获取token
    private void requestUploadToken() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.showProgress = true;
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUploadToken/" + 0 + "/" + imageId + "/" + "jpeg";
        RequestManager.getInstance().execute(this, params, uploadTokenCallback);
    }

    private RequestCallback uploadTokenCallback = new UploadTokenCallback(this);

    // 检查昵称
    private void checkNickname(String nickname) {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.showProgress = true;
        // The nickname arrives here already URL-encoded by onClick and is placed in the path
        // together with the current user id.
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserByNickName/" + nickname + "/" + UserSession.getUserId();
        RequestManager.getInstance().execute(this, params, nicknameCheckCallback);
    }

    private RequestCallback nicknameCheckCallback = new NicknameCheckCallback(this);

    /**
     * Uploads the file at photoUri under the key imagePath using qiniuAuthorizer. The result goes
     * to QiniuUploadCallback.
     */
    final void uploadPhoto() {
        PutExtra auth = new PutExtra();
        auth.params = new HashMap<String, String>();
        auth.params.put("x:a", "测试中文信息");
        IO.putFile(this, qiniuAuthorizer, imagePath, photoUri, auth, new QiniuUploadCallback(this));
    }

    /**
     * photoUrl is "" when only gender, birthday or role changed. The nickname is the held value,
     * which is URL-encoded if it was changed in this session. The birthday is read from the text
     * view at call time.
     */
    void updateUserInfo(String photoUrl) {
        RequestParams params = new RequestParams();
        params.method = "PUT";
        params.showProgress = true;
        params.url = "http://203.0.113.10:9880/mobileservice.svc/UpdateUserInfo?";
        params.body = "Token=" + token + "&NickName=" + nickname + "&PhotoUrl=" + photoUrl + "&BandRole=" + bandRole
                + "&Birthday=" + birthdayText.getText().toString() + "&Gender=" + gender;
        // 请求体含登录token，不写入日志
        LogUtil.d("提交Url", "--->" + params.url);
        RequestManager.getInstance().execute(this, params, updateCallback);
    }

    private RequestCallback updateCallback = new UpdateUserInfoCallback(this);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_text:// 提交保存
                // The raw text is compared with the held nickname. Only a difference triggers
                // validation of the trimmed text, URL-encoding and the server check. For example,
                // a stored "abc" edited to "abd" leads to checkNickname("abd").
                if (!TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                    LogUtil.i(nicknameEdit.getText().toString() + "");
                    if (nickname != null && !nickname.equals(nicknameEdit.getText().toString())) {
                        if (Utility.isNickName(nicknameEdit.getText().toString().trim())) {
                            nickname = Utility.setURLEncoder(nicknameEdit.getText().toString().trim());
                            checkNickname(nickname);
                        } else {
                            show("你输入的昵称不合法");
                        }
                    } else {
                        // A pending photo takes priority over a plain field update.
                        if (photoUri != null && qiniuAuthorizer != null && imagePath != null) {
                            uploadPhoto();
                        } else {
                            // If the birthday, gender and role all equal their originals, the
                            // screen closes without any request.
                            if (originalBirthday.equals(birthdayText.getText().toString()) && originalGender.equals(gender) && originalBandRole.equals(bandRole)) {
                                finish();
                            } else {
                                updateUserInfo("");
                            }
                        }
                    }
                } else {
                    show("请输入昵称");
                }
                break;

            case R.id.profile_lin_touch://触摸外部任意位置 关闭输入框
                nicknameEdit.clearFocus();
                // Moving focus to the touch layout makes the nickname field lose focus, which
                // fires its focus listener.
                touchLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 2);
                nicknameEdit.clearFocus();
                break;
            case R.id.layout_profile_camera:// 拍照或从相册选择头像

                // The action sheet offers take-photo and pick-photo items and cannot be dismissed
                // by tapping outside it or pressing back.
                new IosPopWin(this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem(getResources().getString(R.string.pop_take_photo),
                                IosPopWin.SheetItemColor.Blue, new TakePhotoClickListener(this))
                        .addSheetItem(getResources().getString(R.string.pop_sel_pic),
                                IosPopWin.SheetItemColor.Blue, new PickPhotoClickListener(this)).show();

                break;
            case R.id.et_profile_birthday:// 选择生日

                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                String date = birthdayText.getText().toString().trim();
                // For example, "2000/05/17" sets the year to 2000, the month to 4 (zero-based) and
                // the day to 17. Text not in this three-part form throws an exception here.
                calendar.set(Integer.parseInt(date.split("/")[0]), Integer.parseInt(date.split("/")[1]) - 1, Integer.parseInt(date.split("/")[2]));

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener birthdayListener = new BirthdayDateSetListener(this);
                DatePickerDialog dialog = new DatePickerDialog(this, birthdayListener, year, month, day);
                dialog.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {

        // Any radio change in either group hides the keyboard before the selection is recorded.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 2);

        switch (group.getId()) {
            case R.id.rg_profile_group:
                if (manRadio.getId() == checkId) {
                    gender = "男";
                } else if (womanRadio.getId() == checkId) {
                    gender = "女";
                }
                break;
            case R.id.rg_profile_role:
                // These labels must match the strings checked in initialized so a saved role
                // re-selects its button.
                switch (checkId) {
                    case R.id.rb_profile_Keyboard:
                        bandRole = "键盘手";
                        break;
                    case R.id.rb_profile_guitar:
                        bandRole = "吉他手";
                        break;
                    case R.id.rb_profile_singer:
                        bandRole = "歌手";
                        break;
                    case R.id.rb_profile_beth:
                        bandRole = "贝斯手";
                        break;
                    case R.id.rb_profile_drummer:
                        bandRole = "鼓手";
                        break;
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored, but super is still called for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestPickCode:
                    try {
                        // The crop works on photoUri, not on the data returned by the picker.
                        startCrop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case requestCropCode:
                    try {
                        // The cropped image is read back from photoUri, where the crop intent
                        // wrote it. The token request starts only after the avatar is shown. Any
                        // exception is printed and leaves the avatar unchanged.
                        if (photoUri != null && data.getExtras() != null) {
                            Bitmap bitmap = decodeUri(photoUri);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            userPic.setImageDrawable(drawable);
                            requestUploadToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a gallery picker that also asks for a square 200x200 JPEG crop written to photoUri,
     * with return-data off so the image comes back through that URI.
     */
    public Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;
    }

    private void startCrop() {
        // Asks a crop activity for a square 150x150 JPEG written to photoUri. Its result returns
        // with requestCropCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCropCode);
    }

    /**
     * Returns null if the URI cannot be opened or the stream does not decode into an image.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return b;
    }

    // 字符宽度：Latin-1 以外的字符计为 2
    public static double getStringWidth(String str) {
        // Each char above U+00FF adds 2 and any other char adds 1, so "ab你" gives 1 + 1 + 2 = 4.
        double valueLength = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > '\u00ff') {
                valueLength += 2.0;
            } else {
                valueLength += 1.0;
            }
        }
        return valueLength;
    }
}
