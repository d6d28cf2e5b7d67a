/*
 * Applies the class-choice dialog: it closes the dialog, replaces the activity's selected classes
 * with the records the adapter reports as checked, and redraws the summary text.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ClassChoiceOkListener implements View.OnClickListener {
    final PublishTzActivity activity;

    ClassChoiceOkListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.classDialog.dismiss();
        // Clearing first makes the result a replacement rather than a merge, so classes unchecked
        // in the dialog drop out.
        this.activity.selectedClasses.clear();
        this.activity.selectedClasses.addAll(this.activity.classAdapter.getCheckedRecords());
        this.activity.refreshSelectedClasses();
    }
}
