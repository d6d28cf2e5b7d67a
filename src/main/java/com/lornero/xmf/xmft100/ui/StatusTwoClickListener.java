/*
 * On a click of the attached button, applies status "2" to every selected student through
 * activity.applyBatchStatus.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class StatusTwoClickListener implements View.OnClickListener {
	final DaoYuanActivity activity;

	StatusTwoClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.applyBatchStatus("2");
	}
}
