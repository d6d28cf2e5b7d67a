/*
 * Closes the calendar popup without touching the activity's selected time, so the day chosen
 * earlier stays in effect.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class DateDialogDismissListener implements View.OnClickListener {
  final DaoYuanActivity.CalendarPopup popup;
  final DaoYuanActivity activity;

  DateDialogDismissListener(DaoYuanActivity.CalendarPopup popup, final DaoYuanActivity activity) {
	this.popup = popup;
	this.activity = activity;
  }

  @Override
public final void onClick(View view)
  {
    this.popup.dismiss();
  }
}
