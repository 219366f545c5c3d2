/*
 * Runs a two-page sign-up form that collects a new user's profile and sends it to the server. Page
 * one takes a portrait, nickname, real name, gender, birthday, region and career; the nickname is
 * checked by a content-check request before the pager moves to page two. Page two takes the
 * training choice and hobbies, which arrive through ProfileSelector callbacks. On finish, a
 * freshly cropped photo is uploaded first and its returned file id is sent with the profile;
 * otherwise the profile is posted directly. Selections live in activity fields that the click
 * handlers, picker callbacks, validators and the request builder all share.
 */
package com.gallaren.activity.user;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.app.AppManager;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.UploadManager2;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PhotoUtils;
import com.gallaren.common.util.ProfileSelector;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.ActionSheetDialog;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.common.widgets.UserFavoriteView;
import com.gallaren.model.bean.CityBean;
import com.gallaren.model.bean.ContentCheck;
import com.gallaren.model.bean.IdName;
import com.gallaren.model.bean.ProvinceBean;
import com.gallaren.model.bean.UploadFileInfo;
import com.gallaren.model.bean.UserFavorite;
import com.gallaren.model.response.UploadFileInfoResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.viewpager.InViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 填写个人信息
 */
public class CompleteProfileActivity extends BaseActivity implements View.OnClickListener, ProfileSelector.SelectionListener {

    /**
     * Holds the two pre-inflated pages; the code moves between them with setCurrentItem(1) after a
     * valid nickname and setCurrentItem(0) from the back arrow on page two.
     */
    InViewPager pager;

    ProfilePagerAdapter adapter;

    /**
     * Both pages are inflated once in initData, and every view field below is looked up on one of
     * them, so the adapter must hand back these same instances.
     */
    View firstPage;
    View secondPage;

    //第二页回退
    ImageView backButton;

    LinearLayout nextLayout;

    LinearLayout finishLayout;

    EditText nicknameEdit;

    EditText realNameEdit;

    TextView birthdayView;

    TextView careerView;

    TextView locationView;

    TextView maleView;

    TextView femaleView;

    TextView otherView;

    TextView alreadyTrainedView;

    TextView notTrainedView;

    UserFavoriteView favoriteView;

    CircleImageView portraitView;

    /**
     * True for two seconds after a back press; a second press inside that window exits the app.
     */
    private boolean backPressedOnce;

    /**
     * 是否已选择生日
     */
    boolean birthdayChosen = false;

    /**
     * 选中的职业
     */
    IdName career = null;

    /**
     * 选中的城市
     */
    CityBean city = null;

    /**
     * 选中的 性别
     * 0:男  1：女 2：不公开
     */
    int gender = -1;

    /**
     * 选中的是否参加过专业培训
     * 0:未参加过  1：参加过
     */
    int trainedChoice = -1;

    /**
     * Date shown when the picker opens. birthMonth is zero-based as Calendar and DatePicker use
     * it, so January is 0.
     */
    int birthYear, birthMonth, birthDay;

    /**
     * 所有爱好
     */
    ArrayList<UserFavorite> favoriteList;

    /**
     * Makes sure hobby data is passed to favoriteView at most once per activity.
     */
    boolean favoritesShown = false;

    /**
     * 获取到的图片
     */
    private Uri photoUri = null;

    /**
     * Set only once a crop has finished, so a camera or album pick that is cancelled before
     * cropping does not count as a new portrait.
     */
    private boolean hasCustomPhoto = false;

    /**
     * Id returned by the photo upload; -1 means nothing was uploaded, and then file_id is left out
     * of the submitted profile.
     */
    private int uploadedFileId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_profile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Both pages are inflated with a null parent; the adapter attaches them to the pager as it
        // builds each page.
        pager = (InViewPager) findViewById(R.id.profile_viewpager);
        firstPage = View.inflate(this, R.layout.view_profilecomplete_1, null);
        secondPage = View.inflate(this, R.layout.view_profilecomplete_2, null);
        adapter = new ProfilePagerAdapter();
        pager.setAdapter(adapter);
        pager.setCanScroll(false);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hobbies are requested only when page two is selected and no list has arrived
                // yet; the result comes back through onFavoritesLoaded.
                if (position == 1 && favoriteList == null) {
                    //如果还没有爱好数据，重新加载
                    ProfileSelector.getInstance().loadFavorites(CompleteProfileActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton = (ImageView) secondPage.findViewById(R.id.backtofirst);
        nextLayout = (LinearLayout) firstPage.findViewById(R.id.next_layout);
        finishLayout = (LinearLayout) secondPage.findViewById(R.id.finish_layout);

        nicknameEdit = (EditText) firstPage.findViewById(R.id.nickname);
        realNameEdit = (EditText) firstPage.findViewById(R.id.real_name);
        portraitView = (CircleImageView) firstPage.findViewById(R.id.user_portrait);
        //个人信息
        birthdayView = (TextView) firstPage.findViewById(R.id.my_birthday);
        careerView = (TextView) firstPage.findViewById(R.id.my_career);
        locationView = (TextView) firstPage.findViewById(R.id.my_location);
        //性别
        maleView = (TextView) firstPage.findViewById(R.id.gender_male);
        femaleView = (TextView) firstPage.findViewById(R.id.gender_female);
        otherView = (TextView) firstPage.findViewById(R.id.gender_other);
        //参加专业培训
        alreadyTrainedView = (TextView) secondPage.findViewById(R.id.already_been_trained);
        notTrainedView = (TextView) secondPage.findViewById(R.id.not_been_trained);
        favoriteView = (UserFavoriteView) secondPage.findViewById(R.id.userfavorite_view);

        backButton.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        careerView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        alreadyTrainedView.setOnClickListener(this);
        notTrainedView.setOnClickListener(this);

        // loadProfile sets the date-picker default and fills in the saved portrait and nickname;
        // the two update calls then draw the gender and training buttons for their starting
        // values.
        loadProfile();
        updateGenderState();
        updateTrainedState();

    }

    /**
     * 加载用户当前的资料
     */
    private void loadProfile() {
        // Seeds birthYear, birthMonth and birthDay so the date picker opens on this date. It
        // leaves birthdayChosen false, so the user must still pick a date to pass page one.
        parseBirthday("1995-01-01");
        if (UserSession.getInstance().getUser() != null && !TextUtils.isEmpty(UserSession.getInstance().getUser().getImage())) {
            ImageLoader.getInstance().displayImage(UserSession.getInstance().getUser().getImage(), portraitView, ImageOptions.getSquareOptions());
        }
        // Prefills the nickname from the session profile, so a user who keeps it only has to fill
        // in the other fields.
        if (!TextUtils.isEmpty(UserSession.getInstance().getUser().getProfile().getName()))
            nicknameEdit.setText(UserSession.getInstance().getUser().getProfile().getName());
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Leaving this screen exits the whole app instead of returning to the previous screen. The
     * first press only shows a hint and sets the flag. A second press while it is still set calls
     * exitApp.
     */
    private void handleBack() {
        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
        } else {
            AppManager.getInstance().exitApp(getContext());
        }
        // Each press schedules its own reset two seconds later. Example: presses at 0 s and 1.5 s
        // exit the app; presses at 0 s and 2.5 s show the hint twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }

        }, 2000);

    }

    /**
     * 检验输入昵称
     */
    private void validateNickname() {
        // The text is read once into a final local, so the request sends the nickname as it was
        // when Next was tapped.
        final String nickname = nicknameEdit.getText().toString();
        RequestManager.getInstance().sendGetRequest(new ApiRequest() {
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
                // The nickname travels as the query parameter s of a GET request.
                params.put("s", nickname);
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        ContentCheck check = JsonUtils.fromJson(result, ContentCheck.class);
                        // Only a parsed result marked valid moves to page two. A null parse, a
                        // rejected nickname or a failed request all leave the user on page one;
                        // the two error callbacks do nothing.
                        if (check != null && check.is_valid()) {
                            pager.setCurrentItem(1);
                        } else {
                            ToastUtils.showWarning(CompleteProfileActivity.this, "昵称含有违禁内容，请重新填写");
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, this);
    }

    @Override
    public void onClick(View view) {
        // One handler serves every clickable view on both pages, dispatching by view id.
        switch (view.getId()) {
            case R.id.user_portrait:
                this.showPhotoPicker();
                break;
            case R.id.next_layout:
                //第一页
                String errorMsg = firstStepError();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(CompleteProfileActivity.this, errorMsg);
                } else {
                    validateNickname();
                }
                break;
            case R.id.gender_male:
                //男
                gender = 0;
                updateGenderState();
                break;
            case R.id.gender_female:
                //女
                gender = 1;
                updateGenderState();
                break;
            case R.id.gender_other:
                //其它
                gender = 2;
                updateGenderState();
                break;
            case R.id.my_birthday:
                //选择出生年月
                showDatePicker();
                break;
            case R.id.my_location:
                //选择地区
                ProfileSelector.getInstance().showCityPicker(this);
                break;
            case R.id.my_career:
                //选择职业
                ProfileSelector.getInstance().showCareerPicker(this, career);
                break;
            case R.id.finish_layout:
                //第二页
                String errorMsg2 = secondStepError();
                if (!TextUtils.isEmpty(errorMsg2)) {
                    ToastUtils.show(this, errorMsg2);
                } else {
                    //检验通过,连接服务器
                    if (hasCustomPhoto && photoUri != null) {
                        //表示修改头像了
                        uploadPhoto();
                    } else {
                        submitProfile();
                    }
                }
                break;
            case R.id.backtofirst:
                pager.setCurrentItem(0);
                break;
            case R.id.not_been_trained:
                //暂未参加
                trainedChoice = 0;
                updateTrainedState();
                break;
            case R.id.already_been_trained:
                trainedChoice = 1;
                updateTrainedState();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first missing page-one item as a message, or null when all are present. The
     * portrait is checked first and counts as present when a cropped photo exists or the session
     * image is non-empty and differs from a fixed default image URL. After that the order is
     * nickname, gender, birthday, region, career. Example: a user with a custom photo and nickname
     * but no gender gets the gender prompt, even if the birthday is also missing.
     */
    String firstStepError() {
        if ((hasCustomPhoto && photoUri != null)
                || (!TextUtils.isEmpty(UserSession.getInstance().getUser().getImage()) && !UserSession.getInstance().getUser().getImage().equals("https://cdn.example/profile_default_image.jpg"))) {
            if (TextUtils.isEmpty(nicknameEdit.getText())) {
                return "请输入昵称";
            }
            if (gender == -1) {
                return "请选择性别";
            }
            if (!birthdayChosen) {
                return "请输入生日";
            }
            if (city == null) {
                return "请输入地区";
            }
            if (career == null) {
                return "请选择职业";
            }
            return null;
        } else {
            return "请选择头像";
        }
    }

    /**
     * Page two needs a training choice and a non-empty hobby selection string from favoriteView;
     * null means both are set.
     */
    String secondStepError() {
        if (trainedChoice == -1) {
            return "请选择是否参加过专业训练";
        }
        if (TextUtils.isEmpty(favoriteView.getSelectStatus()) || favoriteView.getSelectStatus().length() == 0) {
            return "请选择爱好";
        }
        return null;
    }

    private void submitProfile() {
        RequestManager.getInstance().sendPostRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The endpoint path includes the session's user type, so the profile is posted to
                // a per-type URL.
                return ApiUrls.rootUrl("api/student/" + UserSession.getInstance().getUserType() + "/update_profile");
            }

            @Override
            public JSONObject getParams() {

                Map<String, String> params = new HashMap<>();
                // Optional fields are added only when set, so the server gets no empty or
                // placeholder value for them; realname, is_train and favorite are always sent.
                if (uploadedFileId != -1) {
                    params.put("file_id", String.valueOf(uploadedFileId));
                }
                if (!TextUtils.isEmpty(nicknameEdit.getText()))
                    params.put("name", nicknameEdit.getText().toString());
                params.put("realname", realNameEdit.getText().toString());
                // Maps the internal gender code to the letter the server gets: 0 to M, 1 to F, 2
                // to o. The -1 default adds no gender key.
                if (gender == 0)
                    params.put("gender", "M");
                else if (gender == 1)
                    params.put("gender", "F");
                else if (gender == 2)
                    params.put("gender", "o");

                // Sends the birthday as the label text. It holds a yyyy-MM-dd string once the user
                // has picked a date; page-one checks require that before this request can be sent.
                if (!TextUtils.isEmpty(birthdayView.getText())) {
                    params.put("birth_day", birthdayView.getText().toString());
                }
                if (city != null)
                    params.put("city_id", city.getId());
                if (career != null)
                    params.put("career_id", String.valueOf(career.getId()));

                // Any value other than 1, the -1 default included, is sent as 0.
                params.put("is_train", trainedChoice == 1 ? "1" : "0");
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
                        // The local session is marked complete before the activity closes, so
                        // later session checks see the finished profile without reloading it.
                        // Request errors are ignored, leaving the user on page two.
                        UserSession.getInstance().getUser().getProfile().setComplete_profile(true);
                        finish();
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, this);
    }

    /**
     * Action sheet with camera and album options; each result returns through onActivityResult,
     * where it is cropped before being shown.
     */
    public void showPhotoPicker() {
        new ActionSheetDialog(getContext()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.DialogButtonColor.Blue,
                        new ActionSheetDialog.ActionSheetItemListener() {
                            @Override
                            public void onClick(int which) {
                                try {
                                    // A new target URI is made for each camera shot, and the crop
                                    // step later writes over that same URI.
                                    photoUri = PhotoUtils.createImageUri();
                                    PhotoUtils.takePhoto(CompleteProfileActivity.this, photoUri);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .addSheetItem(getContext().getResources().getString(R.string.select_from_album), ActionSheetDialog.DialogButtonColor.Blue,
                        new ActionSheetDialog.ActionSheetItemListener() {
                            @Override
                            public void onClick(int which) {
                                try {
                                    PhotoUtils.selectFromAlbum(CompleteProfileActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }

    /**
     * Highlights the chosen training button with a dark background and white text and greys the
     * other. At -1 nothing changes, leaving both buttons as the layout draws them.
     */
    private void updateTrainedState() {
        if (trainedChoice == 1) {
            alreadyTrainedView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_black_background));
            notTrainedView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            alreadyTrainedView.setTextColor(getResources().getColor(R.color.white));
            notTrainedView.setTextColor(Color.parseColor("#808080"));
        } else if (trainedChoice == 0) {
            notTrainedView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_black_background));
            alreadyTrainedView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            notTrainedView.setTextColor(getResources().getColor(R.color.white));
            alreadyTrainedView.setTextColor(Color.parseColor("#808080"));
        }
    }

    /**
     * Same highlight rule over three buttons: the chosen one goes dark with white text and the
     * other two get a grey border and grey text; -1 leaves the layout's look.
     */
    private void updateGenderState() {
        //0:男  1：女 2：不公开
        if (gender == 0) {
            maleView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_black_background));
            femaleView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            otherView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            maleView.setTextColor(getResources().getColor(R.color.white));
            femaleView.setTextColor(Color.parseColor("#808080"));
            otherView.setTextColor(Color.parseColor("#808080"));
        } else if (gender == 1) {
            maleView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            femaleView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_black_background));
            otherView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            femaleView.setTextColor(getResources().getColor(R.color.white));
            maleView.setTextColor(Color.parseColor("#808080"));
            otherView.setTextColor(Color.parseColor("#808080"));
        } else if (gender == 2) {
            otherView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_black_background));
            maleView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            femaleView.setBackground(getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_background));
            otherView.setTextColor(getResources().getColor(R.color.white));
            femaleView.setTextColor(Color.parseColor("#808080"));
            maleView.setTextColor(Color.parseColor("#808080"));
        }
    }

    /**
     * Serves the two pre-inflated pages instead of building new views, so field references stay
     * valid whichever page is showing.
     */
    class ProfilePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.debug("position:" + position);
            View view;
            if (position == 0) {
                view = firstPage;
                container.addView(firstPage);
            } else {
                view = secondPage;
                container.addView(secondPage);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Converts the zero-based month to one-based and pads month and day to two digits. Example:
     * formatDate(1995, 0, 5) gives 1995-01-05; formatDate(2001, 10, 23) gives 2001-11-23.
     */
    private String formatDate(int year, int month, int dayOfMonth) {
        return year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
    }

    /**
     * Parses a yyyy-MM-dd string and, if the parse succeeds, stores year, zero-based month and day
     * for the date picker. An empty input falls back to 1995-01-01. On a parse error the old
     * values stay. Example: 1995-01-01 gives 1995, 0, 1.
     */
    private void parseBirthday(String birthday) {
        Date originDate = null;
        if (!TextUtils.isEmpty(birthday)) {
            try {
                originDate = DateUtils.parseDate(birthday);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                originDate = DateUtils.parseDate("1995-01-01");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (originDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(originDate.getTime());
            birthYear = calendar.get(Calendar.YEAR);
            birthMonth = calendar.get(Calendar.MONTH);
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    private void showDatePicker() {
        // Opens on the last stored date. Choosing a date marks the birthday chosen, updates the
        // stored values so reopening starts there, and shows the padded date in dark text.
        new DatePickerDialog(CompleteProfileActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                birthdayChosen = true;
                parseBirthday(formatDate(year, month, dayOfMonth));
                birthdayView.setText(formatDate(year, month, dayOfMonth));
                birthdayView.setTextColor(getResources().getColor(R.color.text_black));
            }
        }, birthYear, birthMonth, birthDay).show();
    }

    /**
     * Called by ProfileSelector with the picked career; passing the current career to
     * showCareerPicker lets the picker start from the previous choice.
     */
    @Override
    public void onCareerSelected(IdName career) {
        this.career = career;
        careerView.setText(this.career.getName());
        careerView.setTextColor(getResources().getColor(R.color.text_black));

    }

    @Override
    public void onCitySelected(ProvinceBean p, CityBean city) {
        this.city = city;
        // Shows province and city separated by a space, while only the city is kept for the
        // city_id field.
        locationView.setText(p.getName() + " " + city.getName());
        locationView.setTextColor(getResources().getColor(R.color.text_black));
    }

    /**
     * The list is always stored, but it reaches favoriteView only when page two is showing and no
     * list has been shown yet. A reply that arrives while page one is showing is kept without
     * being displayed.
     */
    @Override
    public void onFavoritesLoaded(ArrayList<UserFavorite> list) {
        this.favoriteList = list;
        if (pager.getCurrentItem() == 1 && !favoritesShown) {
            //已经显示了，数据还没有获取到。
            favoriteView.setData(this.favoriteList);
            favoritesShown = true;
        }
    }

    private void uploadPhoto() {
        // Uploads the cropped file from the local path of photoUri. On success the server's file
        // id and URL are kept and shown, then the profile is submitted.
        String url = ApiUrls.v2Url("file/upload/formData");
        UploadManager2.getInstance().uploadFile(url, photoUri.getPath(), new ResponseListener() {
            @Override
            public void requestSuccess(String result) {
                UploadFileInfoResponse resp = JsonUtils.fromJson(result, UploadFileInfoResponse.class);
                // A null parse, a failed upload or a missing connection stops here: no profile is
                // submitted and the user stays on page two.
                if (resp != null) {
                    UploadFileInfo file = resp.getFile();
                    uploadedFileId = file.getId();
                    ImageLoader.getInstance().displayImage(file.getUrl(), portraitView, ImageOptions.getSquareOptions());
                    //继续上传其它信息
                    submitProfile();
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

    /**
     * Returns null when the crop output file does not exist, so showPhoto leaves the current
     * portrait unchanged.
     */
    private Bitmap loadPhotoBitmap() {
        File checkFile = new File(photoUri.getPath());
        if (checkFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoUri.getPath());
            return bitmap;
        } else
            return null;
    }

    private void showPhoto() {
        Bitmap bitmap = loadPhotoBitmap();
        if (bitmap != null) {
            portraitView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an earlier portrait and hasCustomPhoto stay
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1006:
                    //拍照返回，进行裁剪
                    try {
                        if (photoUri != null) {
                            // A camera shot is cropped to 300 by 300 into its own URI, so the crop
                            // overwrites the full photo.
                            PhotoUtils.cropImage(CompleteProfileActivity.this, photoUri, photoUri, 300, 300);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1008:
                    //相册选择返回，进行裁剪
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        // An album image is cropped into a new app-created URI, leaving the picked
                        // original untouched.
                        photoUri = PhotoUtils.createImageUri();

                        PhotoUtils.cropImage(CompleteProfileActivity.this, originalUri, photoUri, 300, 300);
                    }
                    break;
                case 1007:
                    //裁剪完成
                    hasCustomPhoto = true;
                    showPhoto();
                    break;
                default:
                    break;
            }
        }
    }
}
