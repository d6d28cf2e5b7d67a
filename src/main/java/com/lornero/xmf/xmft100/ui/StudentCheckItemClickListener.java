/*
 * Toggles one row in the batch-selection list. It flips the CheckedTextView, records the new state
 * by position in RecordChoiceAdapter's shared selection map, and adds or removes the row's Tag in
 * activity.selectedRecords.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.Tag;
import com.lornero.xmf.xmft100.ui.adapter.RecordChoiceAdapter;

final class StudentCheckItemClickListener implements AdapterView.OnItemClickListener {
	final DaoYuanActivity activity;

	StudentCheckItemClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		CheckedTextView statusView = (CheckedTextView) view
				.findViewById(R.id.tv_status_name);
		Tag tag;
		// The view's own checked state decides the direction, so the map and the list follow
		// whatever is on screen.
		if (statusView.isChecked()) {
			RecordChoiceAdapter.getSelectionMap().put(position, false);
			statusView.setChecked(false);
			tag = (Tag) view.getTag(R.id.tv_status_name);
			// A row with no Tag stored under tv_status_name still changes its check mark and map
			// entry but leaves selectedRecords unchanged.
			if (tag == null)
				return;
			activity.selectedRecords.remove(tag);
			return;
		}
		RecordChoiceAdapter.getSelectionMap().put(position, true);
		statusView.setChecked(true);
		tag = (Tag) view.getTag(R.id.tv_status_name);
		if (tag == null)
			return;
		activity.selectedRecords.add(tag);
	}
}
