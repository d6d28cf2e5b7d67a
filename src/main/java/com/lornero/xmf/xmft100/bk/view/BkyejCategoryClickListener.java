/*
 * Picks an age entry from the dialog, stores its one-based position as pageCode and reloads
 * through handler code 3.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.view.View;
import android.widget.AdapterView;

//年龄列表项点击监听器
final class BkyejCategoryClickListener implements AdapterView.OnItemClickListener {
	final BKYEJActivity activity;
	BkyejCategoryClickListener(BKYEJActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 gives "1", and position 2 gives "3".
		activity.pageCode = "" + (position+1);
		activity.ageText.setText((CharSequence) activity.ageList.get(position));
		activity.handler.sendEmptyMessage(3);
		activity.ageDialog.dismiss();
	}
	
}
