/*
 * Closes the activity's recordDialog when the attached view is clicked; no selection or status
 * changes.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	final DaoYuanActivity activity;

	DialogDismissClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.recordDialog.dismiss();
	}
}
