/*
 * Runs on the UI thread when the countdown ends. It restores the code button's label, enables the
 * button again and clears gettingCode so another code can be requested.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.R;

final class ResetCodeButtonTask implements Runnable {

    final CountdownTimerTask countdownTask;

    ResetCodeButtonTask(CountdownTimerTask task) {
        this.countdownTask = task;
    }

    @Override
    public final void run() {
        this.countdownTask.bindActivity.getCodeButton.setText(this.countdownTask.bindActivity.getString(R.string.get_verification_code));
        this.countdownTask.bindActivity.getCodeButton.setEnabled(true);
        countdownTask.bindActivity.gettingCode = false;
    }
}
