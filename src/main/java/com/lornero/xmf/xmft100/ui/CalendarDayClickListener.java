/*
 * Handles a day tap in the popup calendar. A day of the shown month becomes the single selected
 * date in popup.selectedDate, while a day of the adjacent month only flips the calendar.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.ui.widget.KCalendar;

final class CalendarDayClickListener implements KCalendar.OnDayClickListener {
	final DaoYuanActivity.CalendarPopup popup;
	final DaoYuanActivity activity;
	final KCalendar calendar;

	CalendarDayClickListener(DaoYuanActivity.CalendarPopup popup,
			final DaoYuanActivity activity, KCalendar calendar) {
		this.popup = popup;
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public final void onDayClick(String date) {
		// The month is read between the first and last dash, e.g. 5 from a yyyy-05-dd string. With
		// month 1 shown and 12 tapped, 1-12 = -11 gives previousMonth; with 12 shown and 1 tapped,
		// 1-12 = -11 in the second test gives nextMonth.
		int month = Integer.parseInt(date.substring(
				date.indexOf("-") + 1, date.lastIndexOf("-")));
		// a day of a neighbouring month switches the calendar instead of selecting it
		if ((calendar.getMonth() - month != 1) && (calendar.getMonth()
				- month != -11)) {
			if ((month - calendar.getMonth() != 1)
					&& (month - calendar.getMonth() != -11)) {
				calendar.clearSelection();
				calendar.selectDate(date);
				popup.selectedDate = date;
				return;
			}
			calendar.nextMonth();
			return;
		}
		calendar.previousMonth();
	}
}
