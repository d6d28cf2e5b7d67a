/*
 * Maps a tap in the status list to the option string at the same position in
 * activity.statusOptions and passes it to applyStatus, so the list order must match statusOptions.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

final class SelectDayItemClickListener implements AdapterView.OnItemClickListener {
	final DaoYuanActivity activity;

	SelectDayItemClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		String option = (String) activity.statusOptions.get(position);
		activity.applyStatus(option);
	}
}
