/*
 * Stores the date picked in the birthday dialog in the activity's calendar and shows it in the
 * birthday field as yyyy-MM-dd.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

/* package */final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final BjxsActivity activity;
	
	DateSetListener(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based like Calendar months, so it passes through unchanged.
		activity.calendar.set(year, monthOfYear, dayOfMonth);
		activity.birthDayEdit.setText(DateFormat.format("yyyy-MM-dd", activity.calendar));
	}
}
