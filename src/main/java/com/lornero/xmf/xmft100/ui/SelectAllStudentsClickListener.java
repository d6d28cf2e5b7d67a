package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class SelectAllStudentsClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SelectAllStudentsClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectAllStudentsButton.getText().equals(activity.getResources().getText(R.string.choose_all))) {
            activity.checkedStudents.clear();
            activity.checkedStudents.addAll(activity.studentChoiceAdapter.getItems());
            activity.studentChoiceAdapter.selectAll();
            activity.selectAllStudentsButton.setText(activity.getResources().getText(R.string.no_choose_all));
        } else {
            activity.checkedStudents.clear();
            activity.studentChoiceAdapter.clearSelection();
            activity.selectAllStudentsButton.setText(activity.getResources().getText(R.string.choose_all));
        }
    }
}
