/*
 * Toggles a student row in the multi-select download list. It flips the row's CheckedTextView and
 * keeps the matching position in StudentChoice2Adapter's shared selection map in step. It also
 * adds or removes the row's tagged AssignmentDetail in the activity's downloadSelected, which
 * DownloadSelectedClickListener later iterates to start downloads.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.ui.adapter.StudentChoice2Adapter;

final class CheckedDownloadItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    CheckedDownloadItemClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckedTextView itemCheck = (CheckedTextView) view.findViewById(R.id.tv_visc_stuName);
        if (itemCheck.isChecked()) {
            StudentChoice2Adapter.getSelectionMap().put(position, false);
            itemCheck.setChecked(false);
            // A row without a tag still changes its check mark and map entry, but downloadSelected
            // is left unchanged.
            AssignmentDetail _detail = (AssignmentDetail) view.getTag(R.id.tv_visc_stuName);
            if (_detail != null) {
                activity.downloadSelected.remove(_detail);
            }
        } else {
            StudentChoice2Adapter.getSelectionMap().put(position, true);
            itemCheck.setChecked(true);
            AssignmentDetail _detail = (AssignmentDetail) view.getTag(R.id.tv_visc_stuName);
            if (_detail != null) {
                activity.downloadSelected.add(_detail);
            }
        }
    }
}
