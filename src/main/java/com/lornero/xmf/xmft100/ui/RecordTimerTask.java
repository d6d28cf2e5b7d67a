/*
 * Timer task that posts message what 10 to AnswerActivity's uiHandler each time it fires; the
 * timer thread itself touches no views.
 */
package com.lornero.xmf.xmft100.ui;

import java.util.TimerTask;

final class RecordTimerTask extends TimerTask
{

    final RecordTouchListener listener;

    @Override
    public final void run()
    {
        android.os.Message message = new android.os.Message();
        message.what = 10;
        listener.activity.uiHandler.sendMessage(message);
    }

    RecordTimerTask(RecordTouchListener recordtouchlistener)
    {
        listener = recordtouchlistener;
    }
}
