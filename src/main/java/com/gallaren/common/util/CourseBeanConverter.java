package com.gallaren.common.util;

import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.BasicCourseListBean;
import com.gallaren.model.bean.CourseDetail;
import com.gallaren.model.bean.MasterCourseDetailBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Helpers between the course beans and what the screens show or store: lesson file names,
 * durations, section headers, and the course form the payment screen takes.
 */
public class CourseBeanConverter {

    /**
     * The base name of a lesson's zip and folder, e.g. "Intro" and "12" give "Intro_12".
     */
    public static String joinWithSeparator(String first, String second) {
        return first + "_" + second;
    }

    /**
     * A duration in milliseconds as minutes and seconds ("05:30"), with hours in front from one
     * hour on ("1:05:30").
     */
    public static String formatDurationRange(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Marks the first lesson of each key section (a run of lessons with one key_id) to show the
     * section header. Returns the same list.
     */
    public static List<BasicCourseListBean> markSectionHeaders(List<BasicCourseListBean> lessons) {
        if (lessons == null) {
            return null;
        }
        for (int i = 0; i < lessons.size(); i++) {
            BasicCourseListBean lesson = lessons.get(i);
            lesson.showHeader = i == 0 || lessons.get(i - 1).key_id != lesson.key_id;
        }
        return lessons;
    }

    /**
     * The course fields the payment preview shows, taken from a basic course.
     */
    public static MasterCourseDetailBean toMasterCourseDetail(BasicCourseDetailBean course) {
        MasterCourseDetailBean master = new MasterCourseDetailBean();
        master.id = (int) course.id;
        master.type = course.type;
        master.title = course.title;
        master.image = course.image;
        master.thumbnail = course.thumbnail;
        master.interest = course.interest;
        master.level = course.level;
        master.price = course.price;
        master.nb_price = course.nb_price;
        master.description = course.description;
        master.enrollment = course.enrollment;
        master.isPrerequisite = course.prerequisite;
        master.duration = course.duration;
        master.expireDays = course.expireDays;
        master.lesson_qty = course.lesson_qty;
        master.have_buy = course.paidAccess;
        return master;
    }

    /**
     * The same for a course in the older detail form (getters, prices as text). No enrollment is
     * carried over, so the payment screens treat it as not yet paid. Null gives null.
     */
    public static MasterCourseDetailBean toMasterCourseDetail(CourseDetail course) {
        if (course == null) {
            return null;
        }
        MasterCourseDetailBean master = new MasterCourseDetailBean();
        master.id = course.getId();
        master.title = course.getTitle();
        if (course.getImage() != null && !course.getImage().isEmpty()) {
            master.image = course.getImage().get(0);
        }
        master.interest = course.getInterest();
        master.interestLevel = course.getInterestLevel();
        master.price = wholeAmount(course.getPrice());
        master.oldPrice = wholeAmount(course.getOldPrice());
        master.nb_price = master.price * 10;
        master.description = course.getDescription();
        master.teacher = course.getTeacher();
        master.isRecommended = course.isRecommended();
        master.isEnrolled = course.isEnrolled();
        master.pendingOrder = course.isPendingOrder();
        master.isPrerequisite = course.isPrerequisite();
        master.validUntil = course.getValidUntil();
        master.wishlistNumber = course.getWishlistNumber();
        master.reviewNumber = course.getReviewNumber();
        master.duration = course.getDuration();
        master.reviewRate = course.getReviewRate();
        master.sharing = course.getSharing();
        master.video = course.getVideo();
        return master;
    }

    private static int wholeAmount(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(amount.trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
