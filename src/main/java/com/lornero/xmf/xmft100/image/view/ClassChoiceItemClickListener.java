/*
 * Flips the check mark of a tapped row in the class-choice list. The new state is stored, keyed by
 * row position, in the checked-state map that RecordChoiceAdapter2 exposes statically.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.ui.adapter.RecordChoiceAdapter2;

final class ClassChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final PublishTzActivity activity;

    ClassChoiceItemClickListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.tv_status_name);
        // The widget's current checked flag decides the new value, so the map and the view change
        // together. For example, a checked row 2 stores false at position 2 and is shown
        // unchecked.
        if (checkedTextView.isChecked()) {
            RecordChoiceAdapter2.getCheckedStates().put(position, false);
            checkedTextView.setChecked(false);
        } else {
            RecordChoiceAdapter2.getCheckedStates().put(position, true);
            checkedTextView.setChecked(true);
        }
    }
}
