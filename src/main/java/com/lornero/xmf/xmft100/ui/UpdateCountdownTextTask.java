/*
 * Runs on the UI thread and writes the activity's countdownSeconds onto the code button, so 42
 * shows as 42s.
 */
package com.lornero.xmf.xmft100.ui;

final class UpdateCountdownTextTask implements Runnable {

    final CountdownTimerTask countdownTask;

    UpdateCountdownTextTask(CountdownTimerTask task) {
        this.countdownTask = task;
    }

    @Override
    public final void run() {
        this.countdownTask.bindActivity.getCodeButton.setText(this.countdownTask.bindActivity.countdownSeconds
                + "s");
    }
}
