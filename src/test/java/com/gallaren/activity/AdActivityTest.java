/*
 * Each test starts AdActivity with a banner and an ad type in its intent. It then reads, through
 * nextScreen, which screen the ad asked for and whether it is finishing.
 */
package com.gallaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.BindMobileNumberActivity;
import com.gallaren.activity.user.EnterActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.utils.Constants;
import com.gallaren.model.bean.AdBanner;
import com.gallaren.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The full-screen ad: it counts down the banner's seconds and then, or on a tap of the countdown,
 * goes on to the screen its type names.
 */
@Config(instrumentedPackages = {"rx.internal.util"}, shadows = {ShadowRxPlatform.class})
public class AdActivityTest extends ShellTestCase {

    private AdActivity startAd(String seconds, int type) {
        // The banner is parsed from JSON, with times as a string; seconds "5" shows up as the 5 in
        // the countdown label checked below.
        AdBanner banner = JsonUtils.fromJson("{\"image\":\"http://203.0.113.10:6687/res/images/a-banner-1.png\","
                + "\"times\":\"" + seconds + "\"}", AdBanner.class);
        Intent intent = new Intent();
        intent.putExtra(Constants.ExtraKeys.AD_BANNER, banner);
        intent.putExtra(Constants.ExtraKeys.AD_TYPE, type);
        return start(AdActivity.class, intent);
    }

    @Test
    public void tappingTheCountdownSkipsToTheMainScreen() {
        // Logged in as user 1 before the ad opens; the other tests run logged out.
        login(1);
        AdActivity ad = startAd("5", AdActivity.TYPE_MAIN);
        TextView countdown = (TextView) ad.findViewById(R.id.countdown_textview);
        assertEquals("跳过5S", countdown.getText().toString());

        countdown.performClick();

        // A tap ends the ad at once: the main screen is requested and the ad finishes without
        // waiting out the five seconds.
        assertEquals(MainActivity.class.getName(), nextScreen(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theCountdownEndsOnItsOwnAndGoesOn() throws Exception {
        final AdActivity ad = startAd("1", AdActivity.TYPE_BIND_MOBILE);

        // With one second the countdown runs out by itself; waitFor polls until the activity
        // finishes.
        waitFor(() -> ad.isFinishing());

        assertEquals(BindMobileNumberActivity.class.getName(), nextScreen(ad));
    }

    @Test
    public void theFirstLaunchShowsTheIntroAndLaterOnesTheLogin() {
        AdActivity first = startAd("5", AdActivity.TYPE_ENTER);
        first.findViewById(R.id.countdown_textview).performClick();
        assertEquals(EnterActivity.class.getName(), nextScreen(first));

        // Same type and extras as the first start, yet a different next screen, so the first start
        // leaves state that the second one reads.
        AdActivity second = startAd("5", AdActivity.TYPE_ENTER);
        second.findViewById(R.id.countdown_textview).performClick();
        assertEquals(ThirdpartLoginActivity.class.getName(), nextScreen(second));
    }
}
