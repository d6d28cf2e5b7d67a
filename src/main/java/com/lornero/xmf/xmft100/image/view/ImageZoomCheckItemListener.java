/*
 * Toggles the check mark of a tapped row in a list on the zoom screen. It stores the new state, by
 * row position, in the checked map shared through CheckedStudentAdapter.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.ui.adapter.CheckedStudentAdapter;

final class ImageZoomCheckItemListener implements AdapterView.OnItemClickListener {

	ImageZoomCheckItemListener(ImageZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckedTextView checkedTextView = ((CheckedTextView)view.findViewById(R.id.tv_status_name));
		if (checkedTextView.isChecked()) {
			// Map and CheckedTextView change together, so the stored state matches the row; a tap
			// on row 3 writes 3 to false here.
			CheckedStudentAdapter.getCheckedMap().put(position, false);
			checkedTextView.setChecked(false);
		} else {
			CheckedStudentAdapter.getCheckedMap().put(position, true);
			checkedTextView.setChecked(true);
		}
	}

	private ImageZoomActivity activity;

}
