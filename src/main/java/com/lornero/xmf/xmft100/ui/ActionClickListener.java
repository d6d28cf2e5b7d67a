/*
 * Click listener that opens the activity's date picker whenever the attached view is tapped,
 * delegating entirely to BjxsActivity.showDatePickerDialog.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

/* package */final class ActionClickListener implements View.OnClickListener {
	
	final BjxsActivity activity;
	
	ActionClickListener(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 点击输入框，显示日期控件
		BjxsActivity.showDatePickerDialog(activity);
	}
}
