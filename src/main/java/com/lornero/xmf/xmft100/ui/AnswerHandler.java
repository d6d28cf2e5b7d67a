/*
 * Applies messages from the answer screen's recording, countdown and submit paths to
 * AnswerActivity's fields and views, on the thread of the Looper it was created on. Both recording
 * failure codes and the countdown's expiry share one teardown: cancel the timer, call b() on the
 * recorder and drop it. The two failure codes also delete the partial audio file. Expiry instead
 * turns that file into a voice answer record. Submit results close the dialog, show a toast and
 * finish the activity.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AnswerRecord;

import java.io.File;

final class AnswerHandler extends Handler
{

    /**
     * The activity whose fields every case reads and mutates; queued messages keep this reference,
     * and with it the activity, reachable.
     */
    final AnswerActivity activity;

    AnswerHandler(AnswerActivity answeractivity)
    {
        activity = answeractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        // Code 5 and any unlisted code are ignored.
        case 5:
        default:
            return;

        case 6:
            // arg1 is divided by 10 and capped at 10, so a non-negative arg1 gives a level from 0
            // to 10; for example, arg1 73 gives 7, and arg1 250 gives 25, which the cap turns into
            // 10.
            int level = message.arg1 / 10;
            if (level > 10)
                level = 10;
            activity.showVolumeLevel(level);
            return;

        case 2:
            // Re-renders the chat list from the activity's current answer list and identifiers.
            activity.chatAdapter.refresh(activity.answerList, activity.assignmentId, activity.questionId, activity.studentId, activity.classId, activity.mode);
            return;

        case 7:
            // Codes 7 and 8 set and clear the activity's isBusy flag.
            activity.isBusy = true;
            return;

        case 8:
            activity.isBusy = false;
            return;

        case 13:
            // The timer is cancelled first so no further tick is scheduled, then b() is called on
            // the recorder, then the partial file is deleted; nulling each field makes a repeat of
            // this cleanup do nothing.
            if (activity.timer != null)
            {
                activity.timer.cancel();
                activity.timer = null;
            }
            if (activity.recorder != null)
            {
                activity.recorder.b();
                activity.recorder = null;
            }
            if (activity.backupFile != null)
            {
                activity.backupFile.delete();
                activity.backupFile = null;
            }
            Toast.makeText(activity, activity.getString(R.string.record_failed), 0).show();
            return;

        // Same teardown as code 13 but with the permission message; RecordTouchListener sends 12
        // when starting the recorder throws IllegalStateException, and 13 for any other exception.
        case 12:
            if (activity.timer != null)
            {
                activity.timer.cancel();
                activity.timer = null;
            }
            if (activity.recorder != null)
            {
                activity.recorder.b();
                activity.recorder = null;
            }
            if (activity.backupFile != null)
            {
                activity.backupFile.delete();
                activity.backupFile = null;
            }
            Toast.makeText(activity, activity.getString(R.string.record_permisson), 0).show();
            return;

        case 3:
            // Success (3) and failure (4) both close the submit dialog and finish the activity;
            // only the toast text differs.
            activity.dismissSubmitDialog();
            Toast.makeText(activity, activity.getString(R.string.submit_succeed), 0).show();
            activity.finish();
            return;

        case 4:
            activity.dismissSubmitDialog();
            Toast.makeText(activity, activity.getString(R.string.submit_failed), 0).show();
            activity.finish();
            return;

        case 10:
            // Count down the remaining recording time and stop the recording once it runs out
            long now = System.currentTimeMillis();
            // Remaining time is the limit minus the time elapsed since recordStartTime; for
            // example, timeoutMillis 60000 with 57600 ms elapsed leaves 2400, which is under 5000,
            // so the text shows the whole seconds left, here 2.
            long remaining = activity.timeoutMillis - (now - activity.recordStartTime);
            Log.d("--88", String.valueOf(remaining));
            if (remaining < 5000L)
            {
                activity.voiceMsgText.setText("" + remaining / 1000L);
                activity.voiceMsgText.setVisibility(0);
            }
            // Once the limit has passed, the timer is stopped, the voice state and tick time are
            // updated, and the recording is finished.
            if (remaining < 0L)
            {
                if (activity.timer != null)
                {
                    activity.timer.cancel();
                    activity.timer = null;
                }
                activity.isVoiceActive = true;
                activity.lastTickTime = System.currentTimeMillis();
                // An answer is only created while a recorder is still held; it is a type "3"
                // record whose item is the question id, a separator and the file name, such as
                // Q12/4.cmaud.
                if (activity.recorder != null)
                {
                    activity.recorder.b();
                    activity.recorder = null;
                    AnswerRecord answerrecord = activity.buildAnswer("3");
                    answerrecord.setAnswerItem((new StringBuilder()).append(activity.currentQuestion.getQuestionId()).append(File.separator).append(activity.backupFile.getName()).toString());
                    activity.answerList.add(answerrecord);
                    activity.persistAnswers();
                    activity.chatAdapter.refresh(activity.answerList, activity.assignmentId, activity.questionId, activity.studentId, activity.classId, activity.mode);
                }
                // The talk text, button background and popup are reset, and isTouchActive is
                // cleared, whether or not a recorder was held.
                activity.pleaseTalkText.setText(activity.getString(R.string.press_talk));
                activity.messageInput.setBackgroundResource(R.drawable.hold_to_talk_normal);
                if (activity.voicePopup != null)
                    activity.voicePopup.dismiss();
                activity.isTouchActive = false;
                return;
            }
            break;
        }
    }
}
