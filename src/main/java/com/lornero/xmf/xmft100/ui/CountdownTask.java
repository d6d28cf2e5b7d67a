/*
 * Timer tick for the verification-code countdown: each run decrements the activity's countdown,
 * then shows the remaining seconds or, at zero, stops the timer and restores the button.
 */
package com.lornero.xmf.xmft100.ui;

import java.util.TimerTask;

// 用于验证码倒计时
/* package */final class CountdownTask extends TimerTask {

	final ChangeCellPhoneStep1Activity activity;
	
	CountdownTask(ChangeCellPhoneStep1Activity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
        activity.countdown--;
        if (activity.countdown <= 0) {
        	activity.stopCountdown();
            activity.runOnUiThread(new ResetCodeButtonTask2(this));
        } else {
            activity.runOnUiThread(new UpdateCountdownTask(this));
        }
    }
}
