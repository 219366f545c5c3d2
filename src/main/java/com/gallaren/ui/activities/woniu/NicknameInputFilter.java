package com.gallaren.ui.activities.woniu;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the nickname within 16 units of width (a Chinese character counts 2, see
 * ProfileActivity.getStringWidth): input that would pass it is cut to what still fits.
 */
class NicknameInputFilter implements InputFilter {

    static final double MAX_WIDTH = 16;

    private final ProfileActivity activity;

    NicknameInputFilter(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        double room = MAX_WIDTH - ProfileActivity.getStringWidth(kept);
        int i = start;
        while (i < end && room >= ProfileActivity.getStringWidth(String.valueOf(source.charAt(i)))) {
            room -= ProfileActivity.getStringWidth(String.valueOf(source.charAt(i)));
            i++;
        }
        if (i == end) {
            return null;
        }
        activity.show("昵称最多8个汉字或16个字母");
        return source.subSequence(start, i);
    }
}
