/*
 * Lets a user edit their profile and save it to the server. Views are bound and filled from the
 * User passed in the intent, and pickers and dialogs write the user's choices into both the labels
 * and several fields. Saving runs a chain of steps: local checks in checkInput, a server check of
 * the nickname, an optional upload of one cropped image, and then a PUT of the profile. The
 * uploadingHead and photoCropped flags are shared by the photo dialog, onActivityResult,
 * submitOrUpload and uploadImage. Which image gets cropped and uploaded depends on the button
 * tapped last. ProfileSelector and UserFavoriteView call back into this activity when a city,
 * career or favorite is chosen or loaded.
 */
package com.gallaren.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.UploadManager2;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PhotoUtils;
import com.gallaren.common.util.ProfileSelector;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.ActionSheetDialog;
import com.gallaren.common.widgets.UserFavoriteView;
import com.gallaren.model.bean.CityBean;
import com.gallaren.model.bean.ContentCheck;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.IdName;
import com.gallaren.model.bean.ProvinceBean;
import com.gallaren.model.bean.UploadFileInfo;
import com.gallaren.model.bean.User;
import com.gallaren.model.bean.UserFavorite;
import com.gallaren.model.response.UploadFileInfoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 编辑用户资料
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener, ProfileSelector.SelectionListener, UserFavoriteView.FavoriteClickListener {
    private TextView cancelButton;
    private TextView saveButton;
    private ImageView brImage;
    private ImageView uploadBrImage;
    private ImageView headImage;
    private ImageView uploadHeadImage;
    /**
     * Shows the character count of the signature, formatted through the user_edit_textsize string.
     */
    private TextView textSizeView;

    private EditText nicknameEdit;
    private EditText realNameEdit;
    private EditText signatureEdit;
    private TextView genderValue;
    private TextView birthdayValue;
    private TextView locationValue;
    private TextView professionValue;
    private TextView professionalPracticeValue;
    private TextView interestValue;
    private int pendingIndex = 0;

    /**
     * Capture or crop target for the br image; it is set when the br upload button leads to a
     * photo being taken or picked.
     */
    private Uri photoUri = null;
    /**
     * Capture or crop target for the head image; loadHeadBitmap and uploadImage read its file
     * path.
     */
    private Uri headUri = null;
    /**
     * Server id of the uploaded file; -1 means nothing has been uploaded, and then updateProfile
     * leaves out file_id.
     */
    private int uploadFileId = -1;

    RelativeLayout genderLayout;
    RelativeLayout birthdayLayout;
    RelativeLayout locationLayout;
    RelativeLayout careerLayout;
    RelativeLayout trainedLayout;

    ArrayList<UserFavorite> favoriteList;

    /**
     * True when the last tapped upload button was the head one. The photo dialog, the crop step
     * and uploadImage all read it to choose between headUri and photoUri.
     */
    private boolean uploadingHead = false;

    /**
     * Set once any crop result arrives. After that, save goes through uploadImage before
     * updateProfile instead of calling updateProfile directly.
     */
    private boolean photoCropped = false;

    /**
     * Stays null until the career picker returns, so career_id is only sent when a career was
     * picked on this screen. It is also handed back to the picker as the current choice.
     */
    IdName selectedCareer = null;

    /**
     * Null until a city is picked on this screen; only then is city_id sent.
     */
    CityBean selectedCity = null;

    /**
     * Position in the gender list: 0, 1 and 2 map to the sent codes M, F and o.
     */
    int genderIndex = 0;

    /**
     * Starting date for the birthday picker, with the month zero-based as Calendar and DatePicker
     * use it; parseBirthday fills these.
     */
    int birthYear, birthMonth, birthDay;

    /**
     * Sent as is_train. Only the trained dialog changes it, so it starts false whatever the loaded
     * profile says.
     */
    boolean isTrained = false;

    User user;

    UserFavoriteView favoriteView;

    /**
     * Toggled opposite to favoriteView, so exactly one of the two is visible after each tap on the
     * interest label.
     */
    View referenceView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views must be bound first, because initUserData and setListeners both use the bound
        // fields.
        bindViews();
        initUserData();
        setListeners();
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_useredit_cancel);
        saveButton = (TextView) findViewById(R.id.tv_useredit_save);
        brImage = (ImageView) findViewById(R.id.iv_useredit_br);
        uploadBrImage = (ImageView) findViewById(R.id.iv_useredit_uploadbr);
        headImage = (ImageView) findViewById(R.id.iv_useredit_head);
        uploadHeadImage = (ImageView) findViewById(R.id.iv_useredit_uploadhead);
        nicknameEdit = (EditText) findViewById(R.id.et_useredit_nickname);
        signatureEdit = (EditText) findViewById(R.id.et_useredit_signature);
        textSizeView = (TextView) findViewById(R.id.tv_useredit_textsize);
        genderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
        careerLayout = (RelativeLayout) findViewById(R.id.career_layout);
        trainedLayout = (RelativeLayout) findViewById(R.id.trained_layout);
        favoriteView = (UserFavoriteView) findViewById(R.id.userfavorite_view);

        realNameEdit = (EditText) findViewById(R.id.real_name_value);
        genderValue = (TextView) findViewById(R.id.gender_value);
        birthdayValue = (TextView) findViewById(R.id.birthday_value);
        locationValue = (TextView) findViewById(R.id.location_value);
        professionValue = (TextView) findViewById(R.id.profession_value);
        professionalPracticeValue = (TextView) findViewById(R.id.professional_pratice_value);
        interestValue = (TextView) findViewById(R.id.interest_value);
        referenceView = findViewById(R.id.reference_view);
    }

    private void initUserData() {
        // Shows a count of 0 first; fillUserInfo overwrites it when the profile has a signature.
        textSizeView.setText(String.format(getString(R.string.user_edit_textsize), "0"));
        // May be null when the extra is missing, and then every field keeps its layout default.
        user = getIntent().getParcelableExtra(Keys.IntentKeys.userInfo);
        if (user != null) {
            fillUserInfo(user);
        }

        favoriteView.setFavoriteClickListener(this);
        // Loads the favorite options; the result arrives later through onFavoritesLoaded, which
        // needs user to be set by then.
        ProfileSelector.getInstance().loadFavorites(this);
    }

    private void fillUserInfo(User user) {
        if (!TextUtils.isEmpty(user.getImage())) {
            ImageLoader.getInstance().displayImage(user.getImage(), headImage, ImageOptions.getSquareOptions());
        }
        if (user.profile != null && !TextUtils.isEmpty(user.profile.name)) {
            nicknameEdit.setText(user.profile.name);
        }
        if (!TextUtils.isEmpty(user.profile.realname)) {
            realNameEdit.setText(user.profile.realname);
        }
        // Runs even when the birthday is empty, so the picker always gets a starting date (the
        // 1995-01-01 default in that case).
        parseBirthday(user.profile.birthday);
        if (user.profile != null && !TextUtils.isEmpty(user.profile.birthday)) {
            birthdayValue.setText(user.profile.birthday);
        }
        if (user.profile != null && !TextUtils.isEmpty(user.profile.about)) {
            signatureEdit.setText(user.profile.about);
            // Sets the counter from the loaded signature, since setText may run before
            // setListeners attaches the watcher.
            textSizeView.setText(String.format(getString(R.string.user_edit_textsize), user.profile.about.length() + ""));
        }

        // Anything other than exactly "M" or "F" falls to index 2, so "m" or "X" both show the
        // third option.
        if (user.profile != null && !TextUtils.isEmpty(user.profile.gender)) {
            if (user.profile.gender.equals("M")) {
                genderIndex = 0;
                genderValue.setText("男");
            } else if (user.profile.gender.equals("F")) {
                genderIndex = 1;
                genderValue.setText("女");
            } else {
                genderIndex = 2;
                genderValue.setText("其他");
            }
        }

        if (!TextUtils.isEmpty(user.profile.city_name)) {
            locationValue.setText(user.profile.city_name);
        }
        if (!TextUtils.isEmpty(user.profile.career_name)) {
            professionValue.setText(user.profile.career_name);
        }

        // Only the label follows is_train: "0" shows the first option and any other non-empty
        // value shows the second. isTrained is left as it was.
        if (!TextUtils.isEmpty(user.profile.is_train)) {
            if (user.profile.is_train.equals("0")) {
                professionalPracticeValue.setText("没有");
            } else {
                professionalPracticeValue.setText("有");
            }
        }

        // Joins the names with "/" and drops the trailing slash, e.g. Piano and Jazz build
        // "Piano/Jazz/" and end as "Piano/Jazz".
        if (user.profile.favorite_group != null && user.profile.favorite_group.size() > 0) {
            String names = "";
            for (IdName v : user.profile.favorite_group) {
                names += v.getName() + "/";
            }
            if (!TextUtils.isEmpty(names)) {
                names = names.substring(0, names.length()-1);
            }
            interestValue.setText(names);
        }
    }

    private void setListeners() {
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        uploadBrImage.setOnClickListener(this);
        uploadHeadImage.setOnClickListener(this);

        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        careerLayout.setOnClickListener(this);
        trainedLayout.setOnClickListener(this);
        interestValue.setOnClickListener(this);

        // Only onTextChanged does work: the counter is refreshed on every edit with the current
        // length of the text.
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                textSizeView.setText(String.format(getString(R.string.user_edit_textsize), sequence.length() + ""));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void showGenderDialog() {
        final String[] items = {"男", "女", "其他"};
        final com.liuguangqiang.materialdialog.MaterialDialog.Builder builder = new com.liuguangqiang.materialdialog.MaterialDialog.Builder(this);
        // Opens with the current genderIndex checked. A tap updates both the index and the label,
        // then closes the dialog.
        builder.setTitle("选择性别")
                .setSingleChoiceItems(items, genderIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        genderIndex = which;
                        if (which == 0) {
                            genderValue.setText("男");
                        } else if (which == 1) {
                            genderValue.setText("女");
                        } else if (which == 2) {
                            genderValue.setText("其他");
                        }
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showTrainedDialog() {
        final String[] items = {"没有", "有"};
        final com.liuguangqiang.materialdialog.MaterialDialog.Builder builder = new com.liuguangqiang.materialdialog.MaterialDialog.Builder(this);
        builder.setTitle("是否接受过专业音乐训练")
                .setSingleChoiceItems(items, isTrained ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            professionalPracticeValue.setText("没有");
                            isTrained = false;
                        } else {
                            professionalPracticeValue.setText("有");
                            isTrained = true;
                        }
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Returns the message to show for the first failed rule, or null when the nickname is
     * non-empty and at least one favorite is selected.
     */
    private String checkInput() {
        if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
            return "请输入昵称";
        }
        if (TextUtils.isEmpty(favoriteView.getSelectStatus()) || favoriteView.getSelectStatus().length() == 0) {
            return "请选择爱好";
        }
        return null;
    }

    /**
     * Sends the nickname as the GET parameter s to the content checker. The rest of the save only
     * goes on if the reply parses and reports it valid.
     */
    private void checkNicknameContent() {
        final String nickname = nicknameEdit.getText().toString();
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.rootUrl("api/extra/content-checker/validate");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<>();
                params.put("s", nickname);
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        ContentCheck check = (ContentCheck) JsonUtils.fromJson(result, ContentCheck.class);
                        // A reply that can't be parsed is treated like a rejected nickname: a
                        // warning is shown and nothing is saved.
                        if (check == null || !check.is_valid()) {
                            ToastUtils.showWarning(UserInfoEditActivity.this, "昵称含有违禁内容，请重新填写");
                            return;
                        }
                        // Runs only after the nickname has passed the server check.
                        submitOrUpload();
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        };
        RequestManager.getInstance().getRequest(request, this);
    }

    /**
     * Chooses the save path. Once a crop has happened, the image for the last tapped button is
     * uploaded, and uploadImage calls updateProfile when it succeeds. Without a crop, the profile
     * is sent at once. If the matching Uri is null, neither happens.
     */
    private void submitOrUpload() {
        if (photoCropped) {
            if (uploadingHead) {
                if (headUri != null) {
                    uploadImage();
                }
            } else if (photoUri != null) {
                uploadImage();
            }
        } else {
            updateProfile();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_useredit_cancel:
                finish();
                break;
            case R.id.tv_useredit_save:
                // A non-null result is shown as a toast and stops the save before any request is
                // sent.
                String error = checkInput();
                if (error == null) {
                    checkNicknameContent();
                } else {
                    ToastUtils.showToast(this, error);
                }
                break;
            case R.id.iv_useredit_uploadbr:
                // Set before the dialog opens, because the dialog and the later activity results
                // read it to pick photoUri.
                uploadingHead = false;
                showPhotoDialog();
                break;
            case R.id.iv_useredit_uploadhead:
                // Marks the head image as the target for the capture, crop and upload that follow.
                uploadingHead = true;
                showPhotoDialog();
                break;
            case R.id.gender_layout:
                showGenderDialog();
                break;
            case R.id.birthday_layout:
                showBirthdayPicker();
                break;
            case R.id.location_layout:
                ProfileSelector.getInstance().showCityPicker(this);
                break;
            case R.id.career_layout:
                ProfileSelector.getInstance().showCareerPicker(this, selectedCareer);
                break;
            case R.id.trained_layout:
                showTrainedDialog();
                break;
            case R.id.interest_value:
                // Shows the favorites grid and hides the reference view, or the reverse on the
                // next tap.
                if (favoriteView.getVisibility() == View.GONE) {
                    favoriteView.setVisibility(View.VISIBLE);
                    referenceView.setVisibility(View.GONE);
                } else {
                    favoriteView.setVisibility(View.GONE);
                    referenceView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 提交资料信息
     */
    private void updateProfile() {
        // Builds a PUT request whose JSON body is read from the views and fields at the moment the
        // request asks for its params. That means values from a just-finished upload, such as
        // uploadFileId, are included.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public String getUrl() {
                // The path includes the session's user type, so the endpoint depends on who is
                // logged in.
                return ApiUrls.rootUrl("api/student/" + UserSession.getInstance().getUserType() + "/update_profile");
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<>();
                // file_id is only added after a successful upload has replaced the -1 sentinel.
                if (uploadFileId != -1) {
                    params.put("file_id", uploadFileId + "");
                }
                if (!TextUtils.isEmpty(nicknameEdit.getText())) {
                    params.put("name", nicknameEdit.getText().toString());
                }
                // realname is always sent, even as an empty string, unlike name and
                // short_description, which are skipped when empty.
                params.put("realname", realNameEdit.getText().toString());
                if (!TextUtils.isEmpty(signatureEdit.getText())) {
                    params.put("short_description", signatureEdit.getText().toString());
                }
                // Turns genderIndex back into the code the server stores; index 2 sends "o".
                if (genderIndex == 0) {
                    params.put("gender", "M");
                } else if (genderIndex == 1) {
                    params.put("gender", "F");
                } else if (genderIndex == 2) {
                    params.put("gender", "o");
                }
                // The birthday label holds the yyyy-MM-dd text from the profile or from
                // formatDate, and it is sent as is.
                if (!TextUtils.isEmpty(birthdayValue.getText())) {
                    params.put("birth_day", birthdayValue.getText().toString());
                }
                if (selectedCity != null) {
                    params.put("city_id", selectedCity.getId());
                }
                if (selectedCareer != null) {
                    params.put("career_id", String.valueOf(selectedCareer.getId()));
                }
                // Always sent, built from isTrained as "1" or "0".
                params.put("is_train", isTrained ? "1" : "0");
                // Selected favorites as the string UserFavoriteView builds; checkInput has already
                // made sure it is non-empty.
                params.put("favorite", favoriteView.getSelectStatus());
                JSONObject jsonObject = new JSONObject(params);
                return jsonObject;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public String getApiVersion() {
                return "3.7";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // On success it logs the analytics event, confirms with a toast, posts a
                        // user_info_completed event so listeners can refresh, and closes the
                        // screen.
                        AnalyticsEvents.updateProfile(UserInfoEditActivity.this);
                        showToast("资料上传成功");
                        EventBusBean eventBusBean = new EventBusBean();
                        eventBusBean.tag = "user_info_completed";
                        EventBus.getDefault().post(eventBusBean);
                        UserInfoEditActivity.this.finish();
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        };
        // Sent as PUT, unlike the nickname check, which is a GET.
        RequestManager.getInstance().putRequest(apiRequest, this);
    }

    /**
     * Sets the birth fields from a date string, using the 1995-01-01 default when the string is
     * empty. If parsing fails, date stays null and the fields keep their earlier values, which
     * start at 0.
     */
    private void parseBirthday(String birthday) {
        Date date = null;
        if (!TextUtils.isEmpty(birthday)) {
            try {
                date = DateUtils.parseDate(birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                date = DateUtils.parseDate("1995-01-01");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (date != null) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(date.getTime());
            birthYear = instance.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, e.g. "2001-03-09" gives birthMonth 2, which is the
            // form DatePickerDialog expects.
            birthMonth = instance.get(Calendar.MONTH);
            birthDay = instance.get(Calendar.DAY_OF_MONTH);
        }
    }

    private void showBirthdayPicker() {
        // Opens at the stored birth date. After a pick, the formatted date is parsed back into the
        // fields, so the next opening starts at the chosen day, and it is also shown in the label.
        DatePickerDialog dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                parseBirthday(formatDate(year, month, day));
                birthdayValue.setText(formatDate(year, month, day));
            }
        }, birthYear, birthMonth, birthDay);
        dialog.show();
    }

    /**
     * Zero-pads the month and day and turns the month to one-based, e.g. (2001, 0, 5) gives
     * "2001-01-05" and (1999, 10, 23) gives "1999-11-23".
     */
    private String formatDate(int year, int month, int day) {
        return year + "-" + (month + 1 < 10 ? ("0" + (month + 1)) : (month + 1)) + "-" + (day < 10 ? "0" + day : day);
    }

    /**
     * 显示pop，选择拍照或相册
     */
    public void showPhotoDialog() {
        // Action sheet with two choices. Taking a photo creates the target Uri at once, for head
        // or br according to uploadingHead. Picking from the album creates its target only once
        // the picked image returns.
        new ActionSheetDialog(getContext()).create().setCancelable(true).setCanceledOnTouchOutside(true)
                .addItem(getResources().getString(R.string.take_photo), ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
                    @Override
                    public void onItemClick(int i) {
                        try {
                            // A new Uri is made on each capture, so an earlier capture for the
                            // same image is no longer referenced.
                            if (uploadingHead) {
                                headUri = PhotoUtils.createPhotoUri();
                                PhotoUtils.takePhoto(UserInfoEditActivity.this, headUri);
                            } else {
                                photoUri = PhotoUtils.createPhotoUri();
                                PhotoUtils.takePhoto(UserInfoEditActivity.this, photoUri);
                            }
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).addItem(getContext().getResources().getString(R.string.select_from_album), ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
            @Override
            public void onItemClick(int i) {
                try {
                    PhotoUtils.pickFromAlbum(UserInfoEditActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * Returns null when there is no head Uri or its file is missing. Otherwise it decodes the file
     * at full size.
     */
    private Bitmap loadHeadBitmap() {
        Bitmap bm = null;
        if (headUri == null) {
            return bm;
        }
        File f = new File(headUri.getPath());
        if (f.exists()) {
            bm = BitmapFactory.decodeFile(headUri.getPath());
        }
        return bm;
    }

    /**
     * Only the head image gets a local preview; the br image is only updated once uploadImage gets
     * the file URL back.
     */
    private void showHeadPreview() {
        Bitmap headbm = loadHeadBitmap();
        if (headbm != null) {
            headImage.setImageBitmap(headbm);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled capture, crop or pick, are ignored,
        // and the flags stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case 1006:
                    try {
                        if (headUri != null && uploadingHead) {
                            // Crops the captured file onto itself: source and target are the same
                            // Uri, 300 by 300 for the head and 500 by 200 for br.
                            PhotoUtils.cropImage(this, headUri, headUri, 300, 300);
                        } else if (photoUri != null && !uploadingHead) {
                            PhotoUtils.cropImage(this, photoUri, photoUri, 500, 200);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 相册返回
                case 1008:
                    if (data != null && data.getData() != null) {
                        Uri selectImage = data.getData();
                        if (uploadingHead) {
                            // A new Uri is created as the crop target, because the picked image's
                            // own Uri is used only as the source.
                            headUri = PhotoUtils.createPhotoUri();
                            PhotoUtils.cropImage(this, selectImage, headUri, 300, 300);
                        } else {
                            photoUri = PhotoUtils.createPhotoUri();
                            PhotoUtils.cropImage(this, selectImage, photoUri, 500, 200);
                        }
                    }
                    break;
                // 裁剪返回
                case 1007:
                    // Any crop result sets the flag, whichever image it was for, so the next save
                    // uploads the image that uploadingHead points to.
                    photoCropped = true;
                    showHeadPreview();
                    break;
            }
        }
    }

    private void uploadImage() {
        String url = ApiUrls.v2Url("file/upload/formData");
        // Uploads the file behind headUri or photoUri as form data; uploadingHead at save time
        // decides which one.
        UploadManager2.getInstance().uploadFile(url, uploadingHead ? headUri.getPath() : photoUri.getPath(), new ResponseListener() {
            @Override
            public void requestSuccess(String result) {
                UploadFileInfoResponse response = (UploadFileInfoResponse) JsonUtils.fromJson(result, UploadFileInfoResponse.class);
                // On a parsed reply it stores the file id, shows the returned URL in the matching
                // ImageView, and then sends the profile with file_id. If the reply doesn't parse,
                // the save stops here.
                if (response != null) {
                    UploadFileInfo fileInfo = response.getFile();
                    uploadFileId = fileInfo.getId();
                    if (uploadingHead) {
                        ImageLoader.getInstance().displayImage(fileInfo.getUrl(), headImage, ImageOptions.getSquareOptions());
                    } else {
                        ImageLoader.getInstance().displayImage(fileInfo.getUrl(), brImage, ImageOptions.getSquareOptions());
                    }
                    updateProfile();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                Logger.debug("upload error");
            }

            @Override
            public void noConnectionError(VolleyError error) {

            }
        }, this);

    }

    @Override
    public void onCareerSelected(IdName value) {
        // Called by the career picker; the value is kept for career_id and shown by name.
        selectedCareer = value;
        professionValue.setText(selectedCareer.getName());
    }

    @Override
    public void onCitySelected(ProvinceBean province, CityBean city) {
        selectedCity = city;
        // Shows the province and city names joined by a space, but only the city's id is kept for
        // saving.
        locationValue.setText(province.getName() + " " + city.getName());
    }

    @Override
    public void onFavoritesLoaded(ArrayList<UserFavorite> result) {
        // Marks the user's saved favorite groups as selected before handing over the full list.
        // Both steps are skipped when no user or profile was passed in.
        favoriteList = result;
        if (user != null && user.profile != null) {
            favoriteView.setSelectableItems(user.profile.favorite_group);
            favoriteView.setData(favoriteList);
        }
    }

    @Override
    public void onFavoriteSelected(String s) {
        // Refreshes the interest label from the view's current selection after each tap.
        interestValue.setText(favoriteView.getSelectName());
    }
}
