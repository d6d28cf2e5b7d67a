/*
 * Deletes one answer after the user confirms a delete dialog in AnswerActivity, using the index
 * the activity left in deletePosition. It removes the answer's file when it has one, then drops
 * the record, saves the list with persistAnswers and redraws the chat list.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornero.xmf.xmft100.common.BitmapCache;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AnswerRecord;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AnswerActivity activity;

    DeleteConfirmListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        // A negative or out-of-range index makes the click do nothing instead of throwing from get
        // or remove.
        if ((activity.deletePosition >= 0)
                && (activity.deletePosition < activity.answerList.size())) {
            AnswerRecord answerRecord = (AnswerRecord) activity.answerList
                    .get(activity.deletePosition);
            // Type "1" answers skip file deletion; for other types the file is removed and both
            // memory caches are cleared, so a cached bitmap of it is not drawn again.
            if (!answerRecord.getAnswerType().equals("1")) {
                String path = activity.getAssignmentAnswerPath()
                        + answerRecord.getAnswerItem();
                CommonUtils.deleteFile(new File(path));
                ImageLoader.getInstance().clearMemoryCache();
                BitmapCache.getInstance().clearCache();
            }
            activity.answerList.remove(activity.deletePosition);
            activity.persistAnswers();
            activity.chatAdapter.refresh(activity.answerList,
                    activity.assignmentId, activity.questionId,
                    activity.studentId, activity.classId, activity.mode);
        }
    }
}
