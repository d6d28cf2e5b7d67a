/*
 * On a grid tap, stores the tapped Tag as activity.currentStudent and opens statusDialog.
 * SetSingleStatusTask later reads currentStudent for its userId.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.Tag;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {
	final DaoYuanActivity activity;

	RecordItemClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Tag tag = (Tag) activity.items.get(position);
		activity.currentStudent = tag;
		activity.statusDialog.show();
	}
}
