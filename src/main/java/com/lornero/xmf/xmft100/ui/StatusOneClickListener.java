/*
 * On a click of the attached button, applies status "1" to every selected student through
 * activity.applyBatchStatus.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class StatusOneClickListener implements View.OnClickListener {
	final DaoYuanActivity activity;

	StatusOneClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.applyBatchStatus("1");
	}
}
