/*
 * Runs on the UI thread when the countdown reaches zero: it restores the get-code button text,
 * enables the button again and clears sendingCode so another code can be requested.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.R;

/* package */final class ResetCodeButtonTask2 implements Runnable {

	final CountdownTask task;
	
	ResetCodeButtonTask2(CountdownTask task) {
		this.task = task;
	}
	
    @Override
    public final void run() {
    	task.activity.getCodeButton.setText(task.activity.getString(R.string.get_verification_code));
    	task.activity.getCodeButton.setEnabled(true);
    	task.activity.sendingCode = false;
    }
}
