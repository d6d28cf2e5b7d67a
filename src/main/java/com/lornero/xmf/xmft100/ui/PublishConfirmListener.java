/*
 * Handles the confirm button of a share dialog. The answer at activity.sharePosition, if it has
 * type "2", is wrapped as a single ImageItem pointing at its file under getAssignmentAnswerPath
 * and sent in an intent to PublishActivity.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.image.view.PublishActivity;
import com.lornero.xmf.xmft100.model.AnswerRecord;

import java.util.ArrayList;

final class PublishConfirmListener implements DialogInterface.OnClickListener {
    final AnswerActivity activity;

    PublishConfirmListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        // An out-of-range position, or an answer of any other type, makes the click do nothing.
        if ((activity.sharePosition >= 0)
                && (activity.sharePosition < activity.answerList.size())) {
            AnswerRecord answerRecord = (AnswerRecord) activity.answerList
                    .get(activity.sharePosition);
            if (answerRecord.getAnswerType().equals("2")) {
                // Both clears run before the intent is built, so earlier selections held in the
                // static selectedImages list do not carry over into this publish.
                activity.clearTempImages();
                PublishActivity.selectedImages.clear();
                String path = activity.getAssignmentAnswerPath()
                        + answerRecord.getAnswerItem();
                ArrayList<ImageItem> imageItemList = new ArrayList<ImageItem>();
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = path;
                imageItemList.add(imageItem);
                Intent intent = new Intent(activity, PublishActivity.class);
                intent.putExtra("image_list", imageItemList);
                // setFlags replaces any flags already on the intent with this value.
                intent.setFlags(67108864);
                activity.startActivity(intent);
            }
        }
    }
}
