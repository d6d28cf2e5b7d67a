/*
 * Send button handler that turns the trimmed input into one or more type "1" answer records, saves
 * them and refreshes the chat list; blank input does nothing and leaves the field untouched.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AnswerRecord;

final class SendTextListener
        implements View.OnClickListener
{

    final AnswerActivity activity;

    SendTextListener(AnswerActivity answeractivity)
    {
        activity = answeractivity;
    }

    @Override
    public final void onClick(View view)
    {
        String text = activity.messageInput.getText().toString().trim();
        if (text.length() > 0)
        {
            activity.messageInput.setText("");
            // Above 500 characters, the pieces come from splitStringByLength; empty pieces are
            // skipped and the rest keep their order.
            if (text.length() > 500)
            {
                // Long text is stored as several answer records
                for (String part : CommonUtils.splitStringByLength(text))
                {
                    if (part.length() > 0)
                    {
                        AnswerRecord answerrecord1 = activity.buildAnswer("1");
                        answerrecord1.setAnswerItem(part);
                        activity.answerList.add(answerrecord1);
                    }
                }
            } else
            {
                AnswerRecord answerrecord = activity.buildAnswer("1");
                answerrecord.setAnswerItem(text);
                activity.answerList.add(answerrecord);
            }
            // Persisting and refreshing run once after all records are added, so a split message
            // is saved in one call.
            activity.persistAnswers();
            activity.chatAdapter.refresh(activity.answerList, activity.assignmentId, activity.questionId, activity.studentId, activity.classId, activity.mode);
        }
    }
}
