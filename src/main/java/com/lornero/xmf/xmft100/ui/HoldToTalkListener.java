/*
 * Finishes a hold-to-talk voice recording when the finger is lifted and decides from its length
 * whether to keep it. It reads and updates state shared with AnswerActivity: the isTouchActive and
 * isVoiceActive flags, the timer, the recorder, recordStartTime and backupFile. A kept recording
 * becomes a new answer that is added, saved and shown in the chat list, and the button text,
 * background and popup return to their idle state.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AnswerRecord;

import java.io.File;

final class HoldToTalkListener implements View.OnTouchListener {
    final AnswerActivity activity;

    HoldToTalkListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Any action other than ACTION_UP returns false at once, leaving the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        // With no active touch there is nothing to stop, so only the idle look is restored.
        if (!this.activity.isTouchActive) {
            activity.pleaseTalkText.setText(activity.getString(R.string.press_talk));
            view.setBackgroundResource(R.drawable.hold_to_talk_normal);
            if (activity.voicePopup != null) {
                activity.voicePopup.dismiss();
            }
            return false;
        }
        // isVoiceActive is set true below once a release is processed; while it stays true, a
        // release only resets the button and consumes the event.
        if (activity.isVoiceActive) {
            activity.pleaseTalkText.setText(activity.getString(R.string.press_talk));
            view.setBackgroundResource(R.drawable.hold_to_talk_normal);
            if (activity.voicePopup != null) {
                activity.voicePopup.dismiss();
            }
            activity.isTouchActive = false;
            return true;
        }
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
        }
        // With no recorder there is no file to handle, but the flags are still set as they are
        // after a normal release.
        if (activity.recorder == null) {
            activity.pleaseTalkText.setText(activity.getString(R.string.press_talk));
            view.setBackgroundResource(R.drawable.hold_to_talk_normal);
            if (activity.voicePopup != null) {
                activity.voicePopup.dismiss();
            }
            activity.isTouchActive = false;
            activity.isVoiceActive = true;
            return true;
        }
        activity.isVoiceActive = true;
        activity.lastTickTime = System.currentTimeMillis();
        // Example: with shortPressMs 200 and longPressMs 1000, a 600 ms hold is discarded with a
        // toast, a 150 ms hold is discarded silently, and a 1500 ms hold, like any hold of at
        // least longPressMs, is kept.
        if ((activity.lastTickTime - activity.recordStartTime < activity.longPressMs)
                && (activity.lastTickTime - activity.recordStartTime > activity.shortPressMs)) {
            // Recording too short: discard it and tell the user.
            activity.backupFile.delete();
            Toast toast = Toast.makeText(activity,
                    activity.getString(R.string.short_time), Toast.LENGTH_SHORT);
            toast.setGravity(80, 0, 150);
            toast.show();
            activity.recorder.stopRecording();
            activity.recorder = null;
        } else if (activity.lastTickTime - activity.recordStartTime <= activity.shortPressMs) {
            // Accidental tap: discard the recording silently.
            activity.backupFile.delete();
            activity.recorder.stopRecording();
            activity.recorder = null;
        } else {
            activity.recorder.stopRecording();
            activity.recorder = null;
            // The stored item is the question id and the file name joined by File.separator,
            // relative to the folder from getAssignmentAnswerPath.
            AnswerRecord answerRecord = activity.buildAnswer("3");
            answerRecord.setAnswerItem(activity.currentQuestion
                    .getQuestionId()
                    + File.separator
                    + activity.backupFile.getName());
            activity.answerList.add(answerRecord);
            activity.persistAnswers();
            activity.chatAdapter.refresh(activity.answerList, activity.assignmentId,
                    activity.questionId, activity.studentId, activity.classId,
                    activity.mode);
        }
        activity.pleaseTalkText.setText(activity.getString(R.string.press_talk));
        view.setBackgroundResource(R.drawable.hold_to_talk_normal);
        if (activity.voicePopup != null) {
            activity.voicePopup.dismiss();
        }
        activity.isTouchActive = false;
        return false;
    }
}
