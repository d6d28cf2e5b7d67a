/*
 * Confirms the date chosen in the calendar popup. It parses popup.selectedDate as yyyy-MM-dd into
 * activity.selectedTime, or uses the current time when no day was tapped. It then sends code 1 so
 * the handler reloads, and closes the popup.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Message;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DateConfirmClickListener implements View.OnClickListener {

	final DaoYuanActivity.CalendarPopup popup;
	final DaoYuanActivity activity;

	DateConfirmClickListener(DaoYuanActivity.CalendarPopup popup,
			DaoYuanActivity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");
		if (this.popup.selectedDate == null) {
			activity.selectedTime = System.currentTimeMillis();
		} else {
			// Starts as the current time, so if parsing throws, the selection falls back to now.
			Date date = new Date();
			try {
				date = format.parse(this.popup.selectedDate);
			} catch (ParseException e) {
				popup.dismiss();
				e.printStackTrace();
			}
			// A pattern without a time part parses to the start of that day in the default time
			// zone.
			long time = date.getTime();
			activity.selectedTime = time;
		}
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
		popup.dismiss();
	}
}
