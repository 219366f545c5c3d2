/*
 * Routes push messages by their type string: coupon, graduated, news, bbs or purchase.
 * onPushReceived runs on arrival; when the user is logged in, it tells the listener and sets that
 * type's unread flag in SharedPrefs. dispatchPush runs on open: it clears the flag, tells the
 * listener and opens a screen, which is the coupon list for coupons and the message's target
 * otherwise. Screens start from the application context. A lazily created singleton holds one
 * listener.
 */
package com.gallaren.common.util;

import android.content.Intent;

import com.gallaren.activity.WebviewActivity;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.CouponActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.activity.course.SearchResultActivity;
import com.gallaren.activity.subject.SubjectDetailActivity;
import com.gallaren.app.NBApplication;
import com.gallaren.model.bean.Banner;
import com.gallaren.model.bean.BannerData;
import com.gallaren.model.bean.MessageInfo;
import com.gallaren.model.bean.PushMessage;
import com.gallaren.model.bean.Subject;

import java.util.ArrayList;

public class PushMessageDispatcher {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static PushMessageDispatcher instance = null;

    public static PushMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new PushMessageDispatcher();
        }

        return instance;
    }

    PushMessageListener listener = null;

    /**
     * Only for logged-in users. It opens the coupon screen with keyBoolean set to true, then turns
     * sound on in the session state.
     */
    private void showCoupon() {
        if (LoginChecker.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(NBApplication.getAppContext(), CouponActivity.class);
            intent.putExtra(Keys.IntentKeys.keyBoolean, true);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NBApplication.getAppContext().startActivity(intent);

            SessionState.getInstance().setSoundEnabled(true);
        }
    }
    /**
     * Checks course, then URL, then tag, and the first non-null value wins. A banner with both a
     * course and a URL opens the course. When all three are null, nothing opens.
     */
    public void openBanner(Banner banner) {
        BannerData data = banner.getData();
        if (data.getCourse() != null) {
            Intent intent = new Intent();
            intent.setClass(NBApplication.getAppContext(), MasterCourseDetailActiviy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Keys.IntentKeys.courseId, data.getCourse());
            intent.putExtra(Keys.IntentKeys.courseSource, "banner");
            NBApplication.getAppContext().startActivity(intent);

        } else if (data.getUrl() != null) {
            Intent intent = new Intent();
            intent.setClass(NBApplication.getAppContext(), WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Keys.IntentKeys.keyUrl, data.getUrl());
            intent.putExtra(Keys.IntentKeys.webviewTitle, banner.getTitle());
            intent.putExtra(Keys.IntentKeys.webviewSource, "Banner");
            NBApplication.getAppContext().startActivity(intent);

        } else if (data.getTag() != null) {
            Intent intent = new Intent();
            intent.setClass(NBApplication.getAppContext(), SearchResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Keys.IntentKeys.keyString, data.getTag());
            intent.putExtra(Keys.IntentKeys.courseListType, 1);
            intent.putExtra(Keys.IntentKeys.webviewSource, "Banner");

            NBApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Uses the same course, URL, tag priority as openBanner, but marks courses with source
     * profile. When none of the three is set, custom_message_type chooses the next step: a bbs
     * topic, a subject, or a course detail. A topic id or course id of -1 opens nothing, as does
     * any other type.
     */
    public void openPushTarget(BannerData data, String title) {
        if (data.getCourse() != null) {
            Intent intent = new Intent();
            intent.setClass(NBApplication.getAppContext(), MasterCourseDetailActiviy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Keys.IntentKeys.courseId, data.getCourse());
            intent.putExtra(Keys.IntentKeys.courseSource, "profile");
            NBApplication.getAppContext().startActivity(intent);

        } else if (data.getUrl() != null) {
            Intent intent = new Intent();
            intent.setClass(NBApplication.getAppContext(), WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Keys.IntentKeys.keyUrl, data.getUrl());
            intent.putExtra(Keys.IntentKeys.webviewTitle, title);
            intent.putExtra(Keys.IntentKeys.webviewSource, "消息推送");
            NBApplication.getAppContext().startActivity(intent);

        } else if (data.getTag() != null) {
            Intent intent = new Intent();
            intent.setClass(NBApplication.getAppContext(), SearchResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Keys.IntentKeys.keyString, data.getTag());
            intent.putExtra(Keys.IntentKeys.courseListType, 1);

            NBApplication.getAppContext().startActivity(intent);
        } else if (data.getCustom_message_type().equals("bbs")) {
            if (data.getTopic_id() != -1) {
                BbsUrls.openDetail(NBApplication.getAppContext(), String.valueOf(data.getTopic_id()));
            }
        } else if (data.getCustom_message_type().equals("topic")) {
            if (data.getTopic_id() != -1) {
                // The subject screen receives a Subject built only from the topic id.
                Subject topic = new Subject(String.valueOf(data.getTopic_id()));
                Intent intent = new Intent();
                intent.setClass(NBApplication.getAppContext(), SubjectDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Keys.IntentKeys.object1, topic);
                NBApplication.getAppContext().startActivity(intent);
            }
        } else if (data.getCustom_message_type().equals("graduated")
                || data.getCustom_message_type().equals("purchase")) {
            if (data.getCourse_id() != -1) {
                // graduated and purchase messages share this branch. master_course opens the
                // master detail screen, basic_course opens the basic one, and any other course
                // type opens nothing.
                if (data.getCourse_type().equals("master_course")) {
                    Intent intent = new Intent();
                    intent.setClass(NBApplication.getAppContext(), MasterCourseDetailActiviy.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Keys.IntentKeys.courseId, String.valueOf(data.getCourse_id()));
                    intent.putExtra(Keys.IntentKeys.courseSource, "profile");
                    NBApplication.getAppContext().startActivity(intent);
                } else if (data.getCourse_type().equals("basic_course")) {
                    Intent intent = new Intent();
                    intent.setClass(NBApplication.getAppContext(), BasicCourseDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Keys.IntentKeys.courseId, String.valueOf(data.getCourse_id()));
                    NBApplication.getAppContext().startActivity(intent);
                }
            }

        }
    }

    /**
     * Requires login and a non-null message; otherwise the message is dropped without notice.
     */
    public void openMessage(MessageInfo messageInfo) {
        if (LoginChecker.isLoggedIn() && messageInfo != null) {
            openPushTarget(messageInfo.getData(), messageInfo.getTitle());
        }

    }
    private void openPushMessage(PushMessage message) {
        openMessage(message.getMessage());
    }

    /**
     * Each flag is a preference boolean that is true only after its set method runs. A missing key
     * reads as false, so the clear methods remove the key instead of writing false.
     */
    public boolean isCouponFlag() {
        return SharedPrefs.getBoolean(Keys.PrefKeys.couponNotification, false);
    }

    public boolean isGraduatedFlag() {
        return SharedPrefs.getBoolean(Keys.PrefKeys.graduatedNotification, false);
    }

    public boolean isNewsFlag() {
        return SharedPrefs.getBoolean(Keys.PrefKeys.newsNotification, false);
    }
    public boolean isBbsFlag() {
        return SharedPrefs.getBoolean(Keys.PrefKeys.bbsNotification, false);
    }

    public boolean isPurchaseFlag() {
        return SharedPrefs.getBoolean(Keys.PrefKeys.purchaseNotification, false);
    }

    /**
     * Reads the flags in the order coupon, graduated, news, bbs, purchase and stops reading at the
     * first true one.
     */
    public boolean hasAnyFlag() {
        boolean result;
        result = isCouponFlag();
        if (!result) {
            result = isGraduatedFlag();
        }

        if (!result) {
            result = isNewsFlag();
        }

        if (!result) {
            result = isBbsFlag();
        }

        if (!result) {
            result = isPurchaseFlag();
        }

        return result;
    }


    public void clearAllFlags() {
        clearCouponFlag();
        clearGraduatedFlag();
        clearPurchaseFlag();
        clearNewsFlag();
        clearBbsFlag();
    }

    public void clearCouponFlag() {
        SharedPrefs.removeKey(Keys.PrefKeys.couponNotification);
    }

    public void clearGraduatedFlag() {
        SharedPrefs.removeKey(Keys.PrefKeys.graduatedNotification);
    }

    public void clearPurchaseFlag() {
        SharedPrefs.removeKey(Keys.PrefKeys.purchaseNotification);
    }

    public void clearNewsFlag() {
        SharedPrefs.removeKey(Keys.PrefKeys.newsNotification);
    }

    public void clearBbsFlag(){
        SharedPrefs.removeKey(Keys.PrefKeys.bbsNotification);
    }

    public void setCouponFlag() {
        SharedPrefs.saveBoolean(Keys.PrefKeys.couponNotification, true);
    }

    public void setGraduatedFlag() {
        SharedPrefs.saveBoolean(Keys.PrefKeys.graduatedNotification, true);
    }

    public void setNewsFlag() {
        SharedPrefs.saveBoolean(Keys.PrefKeys.newsNotification, true);
    }

    public void setBbsFlag() {
        SharedPrefs.saveBoolean(Keys.PrefKeys.bbsNotification, true);
    }

    public void setPurchaseFlag() {
        SharedPrefs.saveBoolean(Keys.PrefKeys.purchaseNotification, true);
    }

    /**
     * For each type the order is: clear the flag, notify the listener, then open. The flag is
     * cleared even when logged out, although openMessage and showCoupon then open nothing. Unknown
     * types do nothing.
     */
    public void dispatchPush(PushMessage push) {
        if (push.getMessageType().equals("coupon")) {
            clearCouponFlag();
            if (listener != null) {
                listener.onCouponOpened(push);
            }

            showCoupon();

        } else if (push.getMessageType().equals("graduated")) {
            clearGraduatedFlag();
            if (listener != null) {
                listener.onGraduatedOpened(push);
            }

            openPushMessage(push);

        } else if (push.getMessageType().equals("news")) {
            clearNewsFlag();
            if (listener != null) {
                listener.onNewsOpened(push);
            }

            openPushMessage(push);

        } else if (push.getMessageType().equals("purchase")) {
            clearPurchaseFlag();
            if (listener != null) {
                listener.onPurchaseOpened(push);
            }

            openPushMessage(push);

        } else if (push.getMessageType().equals("bbs")) {
            clearBbsFlag();
            if (listener != null) {
                listener.onBbsOpened(push);
            }
            openPushMessage(push);
        }
    }


    /**
     * Nothing happens when logged out, so no flag is set. Otherwise the listener hears of the
     * message before its flag is saved.
     */
    public void onPushReceived(PushMessage push) {
        if (LoginChecker.isLoggedIn()) {
            if (push.getMessageType().equals("coupon")) {
                if (listener != null) {
                    listener.onCouponArrived(push);
                }

                setCouponFlag();
            } else if (push.getMessageType().equals("graduated")) {
                if (listener != null) {
                    listener.onGraduatedArrived(push);
                }

                setGraduatedFlag();
            } else if (push.getMessageType().equals("news")) {
                if (listener != null) {
                    listener.onNewsArrived(push);
                }

                setNewsFlag();
            }else if (push.getMessageType().equals("bbs")) {
                if (listener != null) {
                    listener.onBbsArrived(push);
                }

                setBbsFlag();
            } else if (push.getMessageType().equals("purchase")) {
                if (listener != null) {
                    listener.onPurchaseArrived(push);
                }

                setPurchaseFlag();
            }
        }
    }


    public void setListener(PushMessageListener listener) {
        this.listener = listener;
    }


    ArrayList<PushMessageListener> pendingMessages = new ArrayList<>();

    /**
     * The Arrived callbacks come from onPushReceived and the Opened callbacks from dispatchPush,
     * one pair per message type.
     */
    public interface PushMessageListener {
        void onCouponArrived(PushMessage push);

        void onGraduatedArrived(PushMessage push);

        void onNewsArrived(PushMessage push);
        void onBbsArrived(PushMessage push);

        void onPurchaseArrived(PushMessage push);

        void onCouponOpened(PushMessage push);

        void onGraduatedOpened(PushMessage push);

        void onNewsOpened(PushMessage push);
        void onBbsOpened(PushMessage push);

        void onPurchaseOpened(PushMessage push);
    }

}
