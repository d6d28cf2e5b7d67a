/*
 * On a click of the attached button, applies status "3" to every selected student through
 * activity.applyBatchStatus.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class StatusThreeClickListener implements View.OnClickListener {
	final DaoYuanActivity activity;

	StatusThreeClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.applyBatchStatus("3");
	}
}
