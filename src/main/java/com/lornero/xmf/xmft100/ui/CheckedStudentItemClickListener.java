/*
 * Toggles a student row in the multi-select correction list. It flips the row's CheckedTextView
 * and keeps the matching position in StudentChoice3Adapter's shared selection map in step. It also
 * adds or removes the row's tagged AssignmentDetail in the activity's correctSelected, which
 * SubmitSelectedClickListener later iterates to save scores.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.ui.adapter.StudentChoice3Adapter;

final class CheckedStudentItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    CheckedStudentItemClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckedTextView itemCheck = (CheckedTextView) view.findViewById(R.id.tv_visc_stuName);
        if (itemCheck.isChecked()) {
            StudentChoice3Adapter.getSelectionMap().put(position, false);
            itemCheck.setChecked(false);
            // A row without a tag still changes its check mark and map entry, but correctSelected
            // is left unchanged.
            AssignmentDetail _detail = (AssignmentDetail) view.getTag(R.id.tv_visc_stuName);
            if (_detail != null) {
                activity.correctSelected.remove(_detail);
            }
        } else {
            StudentChoice3Adapter.getSelectionMap().put(position, true);
            itemCheck.setChecked(true);
            AssignmentDetail _detail = (AssignmentDetail) view.getTag(R.id.tv_visc_stuName);
            if (_detail != null) {
                activity.correctSelected.add(_detail);
            }
        }
    }
}
