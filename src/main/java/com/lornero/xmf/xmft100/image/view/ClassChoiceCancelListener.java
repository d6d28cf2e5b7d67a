/*
 * Closes the class-choice dialog without copying the adapter's checks into selectedClasses, so the
 * previous selection is kept.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ClassChoiceCancelListener
        implements View.OnClickListener {
    final PublishTzActivity activity;

    ClassChoiceCancelListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.classDialog.dismiss();
    }
}
