/*
 * Counts down on the Timer thread and forwards each tick to the UI thread. At zero or below it
 * cancels the countdown and resets the button. Otherwise it shows the remaining seconds, so 60
 * becomes 59 and the label reads 59s.
 */
package com.lornero.xmf.xmft100.ui;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask {

    final BindCellPhoneActivity bindActivity;

    CountdownTimerTask(BindCellPhoneActivity activity) {
        this.bindActivity = activity;
    }

    @Override
    public final void run() {
        this.bindActivity.countdownSeconds--;
        if (this.bindActivity.countdownSeconds <= 0) {
            this.bindActivity.cancelCountdown();
            this.bindActivity.runOnUiThread(new ResetCodeButtonTask(this));
        } else {
            this.bindActivity
                    .runOnUiThread(new UpdateCountdownTextTask(this));
        }
    }
}
