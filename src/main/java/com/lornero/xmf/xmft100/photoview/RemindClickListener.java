/*
 * Handles the dialog's confirm button, ignoring a fast repeated tap. It shows the spinner, closes
 * the dialog, and joins the checked strings with commas. For example, A, B and C become "A,B,C",
 * and no checks give "". The joined string is then submitted for the image number of the current
 * page.
 */
package com.lornero.xmf.xmft100.photoview;

import android.view.View;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.Metric;

import java.util.List;

final class RemindClickListener implements View.OnClickListener {

    final ViewPagerFCActivity activity;

    RemindClickListener(ViewPagerFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            activity.handler.sendEmptyMessage(2);

            activity.dialog.dismiss();
            String allNames = "";
            int i = 0;
            for (String name : (List<String>) activity.choiceAdapter.getCheckedItems()) {
                if (i == 0) {
                    allNames += name;
                } else {
                    allNames += "," + name;
                }
                i++;
            }

            activity.currentImageNum = (String) activity.imageNumList.get(activity.currentPosition);
            // Stored on the activity so that AddImageUserTask can write the submitted list back
            // into this image's record on success.
            activity.fcImageInfo = (Metric) activity.fcImageList.get(activity.currentPosition);

            activity.sendImageUsers(allNames, activity.currentImageNum);

        }
    }
}
