/*
 * Rewrites the popup title each time the calendar changes month: the year followed by 年, then the
 * month number, unpadded as received, followed by 月.
 */
package com.lornero.xmf.xmft100.ui;

import android.widget.TextView;

import com.lornero.xmf.xmft100.ui.widget.KCalendar;

final class CalendarMonthTitleListener implements KCalendar.OnMonthChangeListener
{

  final DaoYuanActivity.CalendarPopup popup;
  final DaoYuanActivity activity;
  final TextView titleView;

  CalendarMonthTitleListener(DaoYuanActivity.CalendarPopup popup, DaoYuanActivity activity, TextView titleView)
  {
	this.popup = popup;
	this.activity = activity;
    this.titleView = titleView;
  }

  @Override
  public final void onMonthChange(int year, int month)
  {
    this.titleView.setText(year + "年" + month + "月");
  }
}
