/*
 * Click listener that opens AddStuActivity's date picker on every tap of the attached view and
 * does nothing else.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

/* package */final class AddStuClickListener implements View.OnClickListener {
	
	final AddStuActivity activity;
	
	AddStuClickListener(AddStuActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
		AddStuActivity.showDatePickerDialog(activity);
	}
}
