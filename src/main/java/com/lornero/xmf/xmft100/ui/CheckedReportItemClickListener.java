/*
 * Toggles a record row in the multi-select upload list. It flips the row's CheckedTextView and
 * keeps the matching position in StudentChoiceAdapter's shared checked-state map in step. It also
 * adds or removes the row's tagged AssignmentDetail in the activity's uploadSelected, which
 * ReportSelectedClickListener later iterates to submit answers.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.ui.adapter.StudentChoiceAdapter;

final class CheckedReportItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    CheckedReportItemClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckedTextView itemCheck = (CheckedTextView) view.findViewById(R.id.tv_visc_stuName);
        if (itemCheck.isChecked()) {
            StudentChoiceAdapter.getCheckedStates().put(position, false);
            itemCheck.setChecked(false);
            // A row without a tag still changes its check mark and map entry, but uploadSelected
            // is left unchanged.
            AssignmentDetail _detail = (AssignmentDetail) view.getTag(R.id.tv_visc_stuName);
            if (_detail != null) {
                activity.uploadSelected.remove(_detail);
            }
        } else {
            StudentChoiceAdapter.getCheckedStates().put(position, true);
            itemCheck.setChecked(true);
            AssignmentDetail _detail = (AssignmentDetail) view.getTag(R.id.tv_visc_stuName);
            if (_detail != null) {
                activity.uploadSelected.add(_detail);
            }
        }
    }
}
