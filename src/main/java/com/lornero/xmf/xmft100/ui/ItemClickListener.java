/*
 * Looks up the tapped row's SimpleRecord in the activity's items list by position and passes it to
 * BjglActivity.showStudentDetail.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.SimpleRecord;

/* package */final class ItemClickListener implements AdapterView.OnItemClickListener {
	
	final BjglActivity activity;
	
	ItemClickListener(BjglActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into items, so items must be in the adapter's row
		// order.
		SimpleRecord studentItem = (SimpleRecord) activity.items.get(position);
		BjglActivity.showStudentDetail(activity, studentItem);
	}
}
