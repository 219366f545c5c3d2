/*
 * Stores the picked date in the activity's year, month and day fields and writes it to
 * birthdayText.
 */
package com.gallaren.ui.activities.woniu;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The chosen birthday, shown as yyyy/MM/dd.
 */
class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    private final ProfileActivity activity;

    BirthdayDateSetListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        activity.year = year;
        // month is stored zero-based, as the DatePicker gives it. Only the displayed text adds 1.
        activity.month = month;
        activity.day = dayOfMonth;
        // Example: 2001, month 2, day 5 gives "2001/03/05". Locale.ROOT keeps the digits ASCII.
        activity.birthdayText.setText(String.format(Locale.ROOT, "%d/%02d/%02d", year, month + 1, dayOfMonth));
    }
}
