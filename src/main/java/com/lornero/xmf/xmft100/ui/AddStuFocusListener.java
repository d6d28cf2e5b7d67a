/*
 * Opens the date picker dialog of AddStuActivity each time the watched view gains focus; losing
 * focus does nothing.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

final class AddStuFocusListener implements View.OnFocusChangeListener {
	final AddStuActivity activity;

	AddStuFocusListener(AddStuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			AddStuActivity.showDatePickerDialog(activity);
		}
	}
}
