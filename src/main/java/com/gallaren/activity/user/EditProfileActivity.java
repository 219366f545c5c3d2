/*
 * Profile edit form, prefilled from the User passed in the intent, covering avatar, nickname,
 * interest, level, gender, birthday and short description. Saving builds a ResetUserInfoRequest,
 * turns it into JSON, strips the fields the user never set, sends it, and on success returns
 * RESULT_OK and closes. The avatar goes through an action sheet, then the camera (result 1006) or
 * the album (result 1008), then a crop (result 1007), then an upload whose returned file id is
 * kept for the next save. The description is edited in ShortDescriptionActivity and comes back
 * under request code 0. gender, birthday and uploadedFileId use -1 or null to mean "not set", and
 * saveProfile reads them to decide what to send.
 */
package com.gallaren.activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.UploadManager2;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageCaptureUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.util.UserManager;
import com.gallaren.common.widgets.ActionSheet;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.common.widgets.GenderDialog;
import com.gallaren.common.widgets.MaxByteLengthEditText;
import com.gallaren.model.bean.ResetUserInfo;
import com.gallaren.model.bean.UploadFileInfo;
import com.gallaren.model.bean.User;
import com.gallaren.model.request.ResetUserInfoRequest;
import com.gallaren.model.response.UploadFileInfoResponse;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener,
        GenderDialog.OnGenderSelectListener {

    ImageView backImage;
    LinearLayout birthdayLayout;
    CircleImageView portraitView;
    MaxByteLengthEditText nicknameEdit;
    RelativeLayout shortDescLayout;
    TextView introText;
    Spinner interestSpinner;
    LinearLayout genderLayout;
    Spinner levelSpinner;
    TextView genderValue;
    TextView saveText;
    TextView birthdayValue;

    User user;
    private Uri photoUri;
    /**
     * Stays -1 until an avatar upload succeeds; after that it holds the server's file id. While it
     * is -1, the "file" field is removed from the save request.
     */
    int uploadedFileId = -1;

    /**
     * Maps spinner position to interest id: position 0 is id 3, position 1 is id 1, position 2 is
     * id 2, and so on. Both loading and saving index this array by spinner position, so its order
     * has to follow the entries of the interest_name array.
     */
    int[] interestIds = new int[]{3,1,2,4,5};

    /**
     * 0 means male, 1 means female and -1 means not set. It is filled from the profile or from
     * GenderDialog.
     */
    int gender = -1;
    /**
     * Birthday in the server's date format, as sent on save. Null means no birthday, and the field
     * is then dropped from the request.
     */
    String birthday = null;
    GenderDialog genderDialog = null;
    /**
     * Current description text. It is passed to ShortDescriptionActivity and replaced with that
     * screen's result.
     */
    String about = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // May be null. In that case populateProfile leaves every field empty, but the birthday
        // click handler still reads user.
        user = this.getIntent().getParcelableExtra(IntentKeys.Extra.USER);

        this.backImage = (ImageView)this.findViewById(R.id.back_img);
        this.portraitView = (CircleImageView)this.findViewById(R.id.user_portrait);
        this.nicknameEdit = (MaxByteLengthEditText)this.findViewById(R.id.nickname_edit);
        this.shortDescLayout = (RelativeLayout)this.findViewById(R.id.shortdescription_layout);
        this.introText = (TextView)this.findViewById(R.id.person_introduction);
        this.interestSpinner = (Spinner)this.findViewById(R.id.instrument_spinner);
        this.genderLayout = (LinearLayout)this.findViewById(R.id.gender_layout);
        this.levelSpinner = (Spinner)this.findViewById(R.id.level_spinner);
        this.saveText = (TextView)this.findViewById(R.id.save_text);
        this.birthdayLayout = (LinearLayout)this.findViewById(R.id.birthday_layout);
        this.birthdayValue = (TextView)this.findViewById(R.id.birthday_value);
        this.genderValue = (TextView)this.findViewById(R.id.gender_value);

        // The spinners need their adapters before populateProfile can set their selections.
        this.setupSpinners();

        this.genderLayout.setOnClickListener(this);
        this.portraitView.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
        this.saveText.setOnClickListener(this);
        this.birthdayLayout.setOnClickListener(this);
        this.shortDescLayout.setOnClickListener(this);

        // The dialog has to exist before populateProfile, because populateProfile presets its
        // selected gender.
        this.genderDialog = new GenderDialog(this);
        this.genderDialog.setOnGenderSelectListener(this);

        this.populateProfile();
    }

    private void populateProfile(){

        if(this.user != null){
            ImageLoader.getInstance().displayImage(user.getImage(), this.portraitView,
                    ImageOptions.getDisplayOptions());

            this.nicknameEdit.setText(user.getName());
            this.about = user.getAbout();

            if(user.getBirthday() != null && !user.getBirthday().equals("")){
                Date birthdayDate = null;
                try{
                    // The raw server string is kept in birthday either way. Only the displayed
                    // text depends on this parse.
                    birthdayDate = DateUtils.parseServerDate(user.getBirthday());
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }

                String formattedBirthday = DateUtils.formatDisplayDate(birthdayDate);
                this.birthdayValue.setText(formattedBirthday);
                this.birthday = user.getBirthday();
            }

            // interestIndex goes up once on every pass, including the matching one, so it ends at
            // the position of the match. For example, id 2 at position 2 takes the values 0, 1 and
            // 2 and then breaks, which selects position 2.
            int interestIndex = -1;
            for(int i = 0; i<this.interestIds.length; i++){
                if(this.interestIds[i] == user.getInterest().getId()){
                    interestIndex++;
                    break;
                }
                else{
                    interestIndex++;
                }
            }

            if(interestIndex!=-1){
                this.interestSpinner.setSelection(interestIndex);
            }

            // Levels are 1-based and spinner positions are 0-based, so level 3 selects position 2.
            // A level of -1 leaves the spinner at its default.
            if(user.getInterestLevel() != -1){
                this.levelSpinner.setSelection(user.getInterestLevel() - 1);
            }

            this.showAbout(user.getAbout());

            // Only "M" and "F" are recognised. Any other value leaves gender at -1 and the label
            // untouched, so gender is left out on save.
            if(user.getGender() != null){
                if(user.getGender().equals("M")){
                    this.gender = 0;
                    this.genderDialog.setSelectedGender(0);
                }
                else if(user.getGender().equals("F")){
                    this.gender = 1;
                    this.genderDialog.setSelectedGender(1);
                }

                if(this.gender == 0){
                    this.genderValue.setText(this.getString(R.string.gender_male));
                }
                else if(this.gender == 1){
                    this.genderValue.setText(this.getString(R.string.gender_female));
                }
            }



        }
    }

    private void setupSpinners(){
        ArrayAdapter<CharSequence> instListAdapter = ArrayAdapter.createFromResource(this,
                R.array.interest_name,
                R.layout.item_spinner);
        instListAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        interestSpinner.setAdapter(instListAdapter);

        ArrayAdapter<CharSequence> levelAdapter = ArrayAdapter.createFromResource(this,
                R.array.level_type, R.layout.item_spinner);
        levelAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        levelSpinner.setAdapter(levelAdapter);

    }

    private void saveProfile(){
        int interestIndex = this.interestSpinner.getSelectedItemPosition();
        int levelIndex = this.levelSpinner.getSelectedItemPosition();

        Logger.debug("interest index:" + interestIndex);
        Logger.debug("level index:" + levelIndex);

        final String nickName = this.nicknameEdit.getText().toString();
        // Reverse of the mapping in populateProfile: the spinner position is looked up in
        // interestIds to get the id to send.
        final int interest = this.interestIds[interestIndex];

        final ResetUserInfoRequest request = new ResetUserInfoRequest();
        ResetUserInfo user =  new ResetUserInfo();
        request.setProfile(user);
        user.setInterest(interest);
        // Converts the 0-based spinner position back to the 1-based level that populateProfile
        // reads.
        user.setInterestLevel(levelIndex + 1);
        user.setName(nickName);

        if(this.uploadedFileId != -1){
            user.setFile(uploadedFileId);
        }

        // An empty nickname stops the save with a toast, and no request is sent.
        if(nickName != null && !nickName.equals("")){

            //set gender
            if(this.gender != -1){
                user.setGender(this.gender == 0 ? "M" : "F");
            }

            user.setShortDescription(this.about);

            //set birthday
            if(this.birthday != null){
                user.setBirthday(this.birthday);
            }

            RequestManager.getInstance().sendJsonRequest(new ApiRequest() {
                @Override
                public String getUrl() {
                    // Profile endpoint with the current user type appended as a path segment.
                    return UrlBuilder.buildUrl("user") + "/" + UserManager.getInstance().getUserType();
                }

                @Override
                public boolean showWaitDialog() {
                    return true;
                }

                @Override
                public JSONObject getParams() {
                    // The whole request is serialised first. Then any field still at its "not set"
                    // value is deleted from the nested "profile" object, so that field is not
                    // sent. If parsing fails, the JSON built so far, or null, is returned.
                    String requestStr = JsonUtil.toJson(request);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(requestStr);

                        if(uploadedFileId == -1){
                            jsonObject.getJSONObject("profile").remove("file");
                        }

                        if(gender == -1){
                            jsonObject.getJSONObject("profile").remove("gender");
                        }

                        if(birthday == null){
                            jsonObject.getJSONObject("profile").remove("birthday");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                @Override
                public ResponseListener getRespListener() {
                    return new ResponseListener() {
                        @Override
                        public void requestSuccess(String s) {
                            // RESULT_OK tells the caller that the profile changed. The screen
                            // closes only when the save succeeds.
                            EditProfileActivity.this.setResult(Activity.RESULT_OK);
                            EditProfileActivity.this.finish();
                        }

                        // On either failure the activity stays open with the user's edits, and
                        // this listener shows nothing.
                        @Override
                        public void requestError(VolleyError volleyError) {

                        }

                        @Override
                        public void noConnectionError(VolleyError volleyError) {

                        }
                    };
                }
            }, this);
        }
        else{
            ToastUtil.show(this, R.string.please_input_nickname);
        }
    }

    private void uploadPhoto(){
        String uploadUrl = UrlBuilder.buildUrl("file/upload/formData");
        // Uploads the cropped file at photoUri. On success the returned id is stored and the
        // portrait shows the server copy of the image. The id only reaches the profile when the
        // user saves.
        UploadManager2.getInstance().uploadFile(uploadUrl, this.photoUri.getPath(), new ResponseListener() {
            @Override
            public void requestSuccess(String s) {
                Logger.debug("upload success");
                UploadFileInfoResponse result = (UploadFileInfoResponse)JsonUtil.fromJson(s,
                        UploadFileInfoResponse.class);
                if(result != null){
                    UploadFileInfo info = result.getFile();
                    uploadedFileId = info.getId();

                    ImageLoader.getInstance().displayImage(info.getUrl(), portraitView,
                            ImageOptions.getDisplayOptions());
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                Logger.debug("upload error");
            }

            @Override
            public void noConnectionError(VolleyError volleyError) {

            }
        }, this);
    }

    /**
     * Opens a non-cancellable sheet with two choices. Taking a photo leads to result 1006 and
     * choosing from the album leads to result 1008.
     */
    public void showAvatarPicker(){

        new ActionSheet(this).create().setCancelable(false).setCanceledOnTouchOutside(false)
                .addItem(this.getResources().getString(R.string.take_photo),
                        ActionSheet.SheetColor.Blue, new ActionSheet.OnItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        try{
                            // The target URI is created before the camera opens, so the 1006
                            // handler can crop the same file that the camera wrote.
                            photoUri = ImageCaptureUtils.createImageUri();
                            ImageCaptureUtils.openCamera(EditProfileActivity.this, photoUri);
                        }
                        catch(ActivityNotFoundException ex){
                            ex.printStackTrace();
                        }

                    }
                })
                .addItem(this.getResources().getString(R.string.select_from_album),
                        ActionSheet.SheetColor.Blue, new ActionSheet.OnItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        try{
                            ImageCaptureUtils.openAlbum(EditProfileActivity.this);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.user_portrait:
                this.showAvatarPicker();
                break;
            case R.id.back_img:
                this.finish();
                break;
            case R.id.save_text:
                this.saveProfile();
                break;
            case R.id.birthday_layout:
                Calendar calendar = Calendar.getInstance();

                // The picker starts from the birthday the profile was loaded with, not from a date
                // picked earlier on this screen. With no stored birthday it starts at today.
                String dateStr = user.getBirthday();
                if(dateStr != null && !dateStr.equals("")){
                    Date birthdayDate = null;
                    try{
                        birthdayDate = DateUtils.parseServerDate(dateStr);
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                    calendar.setTime(birthdayDate);
                }

                new DatePickerDialog(EditProfileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // Note that months are indexed from 0. So, 0 means January,
                                // 1 means february, 2 means march etc.
                                String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                                // If parsing fails, the label shows the raw text and saveValue
                                // stays null. Setting birthday to null then removes it from the
                                // save request. For example, choosing 7 May 1990 gives the text
                                // "1990/5/7" before it is formatted.
                                String formattedValue = date;
                                String saveValue = null;

                                try{
                                    Date parsedDate = DateUtils.parsePickerDate(date);
                                    formattedValue = DateUtils.formatDisplayDate(parsedDate);
                                    saveValue = DateUtils.formatServerDate(parsedDate);
                                }
                                catch(Exception ex){
                                    ex.printStackTrace();
                                }

                                birthdayValue.setText(formattedValue);
                                birthday = saveValue;
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.gender_layout:
                genderDialog.show();
                break;
            case R.id.shortdescription_layout:
                Intent intent = new Intent();
                intent.setClass(this, ShortDescriptionActivity.class);
                intent.putExtra(IntentKeys.Extra.DESCRIPTION, about);
                // Request code 0 is matched in onActivityResult to read back the description.
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * An empty or null description shows the placeholder text instead.
     */
    private void showAbout(String about){
        if(about == null || about.equals("")){
            this.introText.setText(this.getString(R.string.personal_instruction));
        }
        else{
            this.introText.setText(about);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK, so cancelling the camera, the crop or the description
        // editor changes nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                //capture from camera
                case 1006:
                    // The camera wrote to photoUri, and the crop writes back over that same file
                    // at 300 by 300.
                    try{
                        if(photoUri != null){
                            ImageCaptureUtils.cropImage(this, photoUri, photoUri, 300, 300);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //crop image picked from album
                case 1008:
                    if(data != null && data.getData() != null){
                        Uri uriImg = data.getData();
                        // The album image is cropped into a newly created file. photoUri then
                        // points at the crop output, which the 1007 branch uploads.
                        photoUri = ImageCaptureUtils.createImageUri();
                        ImageCaptureUtils.cropImage(this, uriImg, photoUri, 300, 300);
                    }
                    break;
                        //upload cropped image
                case 1007:
                    try {
                        if(photoUri != null){
                            // The upload starts as soon as the crop finishes, before the user
                            // saves.
                            this.uploadPhoto();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The description comes back in the DESCRIPTION extra that
                // ShortDescriptionActivity sets with RESULT_OK.
                case 0:
                    //short description
                    this.about = data.getStringExtra(IntentKeys.Extra.DESCRIPTION);
                    this.showAbout(this.about);
                    break;
            }
        }
    }

    @Override
    public void onGenderSelected(int gender) {

        this.gender = gender;
        if(this.gender == 0){
            this.genderValue.setText(this.getString(R.string.gender_male));
        }
        else if(this.gender == 1){
            this.genderValue.setText(this.getString(R.string.gender_female));
        }
    }
}
