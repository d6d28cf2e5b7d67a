/*
 * Opens the birthday date picker when the field gains focus; losing focus does nothing, so the
 * dialog opens once per focus gain.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

// 点击生日输入框，显示日期选择控件
/* package */final class FocusChangeListener implements View.OnFocusChangeListener {
	
	final BjxsActivity activity;
	
	FocusChangeListener(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			BjxsActivity.showDatePickerDialog(activity);
		}
	}
	
}
