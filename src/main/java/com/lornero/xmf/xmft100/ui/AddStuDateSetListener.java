/*
 * Stores the date picked in a DatePickerDialog in the AddStuActivity calendar, then shows that
 * date in the birthday field.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

/**
 * 日期选择回调.
 */
final class AddStuDateSetListener implements DatePickerDialog.OnDateSetListener {
    final AddStuActivity activity;

    AddStuDateSetListener(AddStuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month,
                                int day) {
        activity.calendar.set(year, month, day);
        // The text is formatted from the calendar that was just set. For example, year 2010, month
        // 0 and day 5 from the picker show as "2010-01-05".
        activity.birthDayEdit.setText(DateFormat.format("yyyy-MM-dd", activity.calendar));
    }
}
