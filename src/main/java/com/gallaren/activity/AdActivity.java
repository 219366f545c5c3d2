/*
 * Shows a splash ad image with a skip countdown, then opens the next screen. initData reads the
 * AdBanner and the destination type from the launching Intent, binds the views and calls showAd.
 * showAd sets the counter from the banner, loads the image and starts a one-second RxJava
 * interval. Each tick lowers countdown on the main thread and calls goNext at zero. Tapping the
 * counter sets skipRequested and calls goNext at once, and the next tick then only unsubscribes.
 */
package com.gallaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.BindMobileNumberActivity;
import com.gallaren.activity.user.EnterActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.common.push.PushAliasHelper;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.util.Logger;
import com.gallaren.common.utils.Prefs;
import com.gallaren.common.util.SettingsManager;
import com.gallaren.common.util.UserManager;
import com.gallaren.model.bean.AdBanner;
import com.gallaren.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AdActivity extends BaseActivity {

    /**
     * Values of the AD_TYPE extra, compared in goNext to choose the destination screen.
     */
    public static int TYPE_ENTER = 0;
    public static int TYPE_BIND_MOBILE = 1;
    public static int TYPE_MAIN = 2;

    AdBanner adBanner;
    ImageView adImage;
    TextView countdownText;

    private int adType = TYPE_ENTER;
    /**
     * Seconds left to show; set in showAd and lowered once per tick.
     */
    int countdown = 0;
    /**
     * Set by the skip tap so onTick stops the timer without calling goNext a second time.
     */
    boolean skipRequested = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // showAd dereferences this banner, so the launching Intent must carry it.
        adBanner = getIntent().getParcelableExtra(Constants.ExtraKeys.AD_BANNER);
        // A missing extra gives -1, which equals none of the TYPE_ values, so goNext then starts
        // nothing and this activity stays open.
        adType = getIntent().getIntExtra(Constants.ExtraKeys.AD_TYPE, -1);
        adImage = (ImageView) findViewById(R.id.ad_image);
        countdownText = (TextView) findViewById(R.id.countdown_textview);
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipRequested = true;
                goNext();
            }
        });
        showAd();
    }


    /**
     * show ad image and counter
     */
    private void showAd() {
        // times must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise. For "5" the label starts as 跳过5S.
        countdown = Integer.parseInt(adBanner.getTimes());
        countdownText.setText("跳过" + countdown + "S");
        // Picasso loads the image asynchronously, so the countdown starts without waiting for it.
        Picasso.with(this).load(adBanner.getImage()).into(adImage);
        startCountdown();
    }


    /**
     * 倒计时
     */
    private void startCountdown() {

        // The Subscriber is raw, so onNext receives Object and casts it back to the Long values
        // that interval emits.
        Subscriber subscriber = new Subscriber() {


            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }

            @Override
            public void onCompleted() {
                Logger.debug("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("onError");
                // On a timer error the user is still sent onward instead of being left on the ad.
                goNext();
            }

            // Starting from 5, the first four ticks show 4, 3, 2 and 1, and the fifth reaches 0
            // and calls goNext, about five seconds after the start.
            public void onTick(Long l) {
                //请求提前跳转
                if (skipRequested) {
                    // The click handler has already called goNext, so this tick only stops the
                    // timer.
                    unsubscribe();
                    return;
                }
                //正常计时
                countdown = countdown - 1;
                if (countdown == 0) {
                    goNext();
                    unsubscribe();
                } else {
                    countdownText.setText("跳过" + countdown + "S");
                }
            }
        };
        // The first value arrives after 1000 ms and then every 1000 ms. interval emits off the
        // main thread by default, so observeOn moves ticks to the main thread before onTick writes
        // to countdownText. The stream is also composed with BaseActivity's bindToLifecycle
        // transformer.
        Observable.interval(1000, 1000, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * go to next activity correspond to different ad page scenario
     */
    private void goNext() {
        if (adType == TYPE_ENTER) {
            // The flag reads false until the else branch stores true. The first launch therefore
            // goes to EnterActivity, and every later launch goes to the login screen.
            if (Prefs.getBoolean(Constants.PrefKeys.FIRST_LAUNCH, false)) {
                SettingsManager.getInstance().setNeedLogin(true);
                Intent j = new Intent();
                j.setClass(this, ThirdpartLoginActivity.class);
                startActivity(j);
                finish();
            } else {
                Prefs.putBoolean(Constants.PrefKeys.FIRST_LAUNCH, true);
                Intent i = new Intent();
                i.setClass(this, EnterActivity.class);
                startActivity(i);
                finish();
            }
        } else if (adType == TYPE_MAIN) {
            // Registers the current user id, as a string, as the push alias before opening the
            // main screen.
            PushAliasHelper.setAlias(this, String.valueOf(UserManager.getInstance().getUserId()));
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (adType == TYPE_BIND_MOBILE) {
            Intent intent = new Intent();
            intent.setClass(this, BindMobileNumberActivity.class);
            // Tells BindMobileNumberActivity that it was opened from this ad screen.
            intent.putExtra(Constants.ExtraKeys.FROM_AD, true);
            startActivity(intent);
            finish();
        }
    }

}
