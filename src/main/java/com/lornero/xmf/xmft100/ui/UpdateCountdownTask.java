/*
 * Shows the remaining countdown seconds on the get-code button; for example, 42 becomes "42s".
 */
package com.lornero.xmf.xmft100.ui;

/* package */final class UpdateCountdownTask implements Runnable {

	final CountdownTask task;
	
	UpdateCountdownTask(CountdownTask task) {
		this.task = task;
	}
	
    @Override
    public final void run() {
    	task.activity.getCodeButton.setText(task.activity.countdown + "s");
    }
}
