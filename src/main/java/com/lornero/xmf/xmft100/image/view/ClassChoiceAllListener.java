/*
 * Toggles every class in the class-choice dialog between all checked and none checked. The
 * choose-all button's label holds the toggle state, and the label is flipped after each click.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class ClassChoiceAllListener implements View.OnClickListener {
    final PublishTzActivity activity;

    ClassChoiceAllListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // When the label reads choose_all, every row gets checked and the label switches to
        // no_choose_all. Otherwise every row is cleared. doBtnAction sets this label from the
        // selection counts before the dialog opens, so label and checks start in step.
        if (this.activity.chooseAllButton.getText().equals(this.activity.getResources().getText(R.string.choose_all))) {
            this.activity.classAdapter.selectAll();
            this.activity.chooseAllButton.setText(this.activity.getResources().getText(R.string.no_choose_all));
        } else {
            this.activity.classAdapter.deselectAll();
            this.activity.chooseAllButton.setText(this.activity.getResources().getText(R.string.choose_all));
        }
    }
}
