/*
 * Flips the checked state of a tapped row in the reminder dialog. It updates both the row's
 * CheckedTextView and the adapter's static map keyed by list position, so the two stay in step.
 * RemindClickListener later collects the chosen items through the adapter.
 */
package com.lornero.xmf.xmft100.photoview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.ui.adapter.CheckedStudentAdapter;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final ViewPagerFCActivity activity;

    ItemClickListener(ViewPagerFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.tv_status_name);
        if (ctv.isChecked()) {
            CheckedStudentAdapter.getCheckedMap().put(position, false);
            ctv.setChecked(false);
        } else {
            CheckedStudentAdapter.getCheckedMap().put(position, true);
            ctv.setChecked(true);
        }
    }
}
