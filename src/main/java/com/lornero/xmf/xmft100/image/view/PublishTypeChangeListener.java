/*
 * Maps the checked radio button to the activity's type field: rb_pic gives 0, rb_kechengbiao gives
 * 1, rb_shipu gives 2, and any other id falls back to 0.
 */
package com.lornero.xmf.xmft100.image.view;

import android.widget.RadioGroup;

import com.lornero.xmf.xmft100.R;

final class PublishTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

	PublishTypeChangeListener(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_pic) {
			activity.type = 0;
		} else if (checkedId == R.id.rb_kechengbiao) {
			activity.type = 1;
		} else if (checkedId == R.id.rb_shipu) {
			activity.type = 2;
		} else {
			activity.type = 0;
		}
	}

	private PublishActivity activity;

}
