/*
 * Long-press handler that starts a voice recording for the current question in AnswerActivity. It
 * creates the question's directory, stops playback, records the start time and updates the talk
 * text, button and popup. It then picks the next numbered .cmaud file and starts a new recorder on
 * it. A one-second Timer running RecordTimerTask drives the countdown through uiHandler. Start
 * failures are posted as code 12 or 13 so the handler cleans up and informs the user; without
 * mounted storage, only a toast is shown.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

import java.io.File;
import java.util.Timer;

final class RecordTouchListener
        implements View.OnLongClickListener
{

    final AnswerActivity activity;

    RecordTouchListener(AnswerActivity answeractivity)
    {
        activity = answeractivity;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        System.out.println("\u957f\u6309\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        // isTouchActive is set even when storage is missing; the handler's timeout branch clears
        // it.
        activity.isTouchActive = true;
        if (AnswerActivity.isSdCardMounted())
        {
            activity.cacheFile = new File(activity.getQuestionPath(activity.currentIndex));
            activity.cacheFile.mkdirs();
            activity.stopPlaying();
            // recordStartTime is the base the what-10 countdown subtracts from, so it is set
            // before the timer is created.
            activity.recordStartTime = System.currentTimeMillis();
            activity.isVoiceActive = false;
            activity.pleaseTalkText.setText(activity.getString(R.string.normal_finish));
            view.setBackgroundResource(R.drawable.hold_to_talk_pressed);
            ViewGroup viewgroup = (ViewGroup)activity.findViewById(R.id.aa_chat_root);
            // Gravity 17 centres the popup over the chat root view.
            activity.voicePopup.showAtLocation(viewgroup, 17, 0, 0);
            try
            {
                if (activity.cacheFile.isDirectory())
                    activity.cacheFile.mkdir();
                // nextIndex is refreshed before use; with nextIndex 4 the file becomes 4.cmaud
                // inside the question directory.
                activity.computeNextIndex();
                activity.backupFile = new File(activity.cacheFile, (new StringBuilder()).append(activity.nextIndex).append(".cmaud").toString());
            }
            catch (NullPointerException nullpointerexception)
            {
                nullpointerexception.printStackTrace();
                return true;
            }
            // b() is called on any previous recorder before a new one is built on backupFile with
            // uiHandler.
            if (activity.recorder != null)
            {
                activity.recorder.b();
                activity.recorder = null;
            }
            activity.recorder = new com.czt.mp3recorder.b(activity.backupFile, activity.uiHandler);
            try
            {
                // The countdown text is hidden and the timer replaced only after a() returns
                // normally; the first tick comes one second later and then once per second.
                activity.recorder.a();
                activity.voiceMsgText.setVisibility(8);
                if (activity.timer != null)
                {
                    activity.timer.cancel();
                    activity.timer = null;
                }
                activity.timer = new Timer();
                activity.timerTask = new RecordTimerTask(this);
                activity.timer.schedule(activity.timerTask, 1000L, 1000L);
            }
            catch (IllegalStateException illegalstateexception)
            {
                Message message1 = new Message();
                message1.what = 12;
                activity.uiHandler.sendMessage(message1);
                illegalstateexception.printStackTrace();
            }
            catch (Exception exception)
            {
                Log.i("--9090--", "\u5f55\u97f3\u5931\u8d25");
                Message message = new Message();
                message.what = 13;
                activity.uiHandler.sendMessage(message);
                exception.printStackTrace();
            }
        } else
        {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.insert_sdcard), 0);
            // Gravity 80 puts the toast at the bottom, raised 150 px.
            toast.setGravity(80, 0, 150);
            toast.show();
        }
        // Every path returns true, so the long click is always consumed.
        return true;
    }
}
