/*
 * Moves the popup calendar back one month on each click of the attached view, leaving all month
 * arithmetic to KCalendar.previousMonth.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.ui.widget.KCalendar;

final class CalendarPrevClickListener implements View.OnClickListener
{
  final DaoYuanActivity.CalendarPopup popup;
  final DaoYuanActivity activity;
  final KCalendar calendar;

  CalendarPrevClickListener(DaoYuanActivity.CalendarPopup popup, DaoYuanActivity activity, KCalendar calendar)
  {
    this.popup = popup;
    this.activity = activity;
	this.calendar = calendar;
  }

  @Override
  public final void onClick(View view)
  {
    this.calendar.previousMonth();
  }
}
