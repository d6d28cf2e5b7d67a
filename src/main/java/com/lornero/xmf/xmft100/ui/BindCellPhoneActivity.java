/*
 * Lets the user enter a mobile number, request a verification code and bind the number with that
 * code. The get-code tap validates the number, guarded by isFastDoubleClick and the gettingCode
 * flag, and runs SendCheckCodeTask on a new thread. The OK tap validates the number and the code
 * with toasts and runs BindPhoneTask the same way. A java.util.Timer drives CountdownTimerTask
 * once a second from a count of 60, and onDestroy stops it.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.Timer;
import java.util.TimerTask;

public class BindCellPhoneActivity extends Activity{
	EditText phoneEdit;
    EditText codeEdit;
    Button getCodeButton;
    private Button okButton;
    Timer countdownTimer;
    TimerTask countdownTask;
    int countdownSeconds;
    String lastPhone;
    /**
     * Set before the checks and reset when a check fails. After a valid number it stays true, so
     * later get-code taps return at once while it holds.
     */
    Boolean gettingCode = false;
	Handler handler = new VerifyCodeHandler(this);
    
    private synchronized void requestVerifyCode(){
    	new Thread(new SendCheckCodeTask(this)).start();
    }
    
    // Restarts the countdown from 60, ticking once per second
    static void startCountdown(BindCellPhoneActivity activity){
    	// Each call resets the count, even if a countdown is already running.
    	activity.countdownSeconds = 60;
    	// Any running timer and task are cancelled and replaced, because a cancelled Timer cannot
    	// schedule again and a TimerTask can be scheduled only once.
    	if(activity.countdownTimer != null){
    		activity.countdownTimer.cancel();
    		activity.countdownTimer = null;
    	}
    	activity.countdownTimer = new Timer();
    	if(activity.countdownTask != null){
    		activity.countdownTask.cancel();
    		activity.countdownTask = null;
    	}
    	activity.countdownTask = new CountdownTimerTask(activity);
    	// The 0 ms delay runs the first tick at once; ticks run on the Timer's own background
    	// thread, not the UI thread.
    	activity.countdownTimer.schedule(activity.countdownTask, 0L, 1000L);
    }
    
    private synchronized void bindPhone(){
    	new Thread(new BindPhoneTask(this)).start();
    }
    
    /**
     * Each part is cancelled only when present and then nulled, so repeat calls do nothing.
     */
    final void cancelCountdown(){
    	if(this.countdownTimer != null){
    		this.countdownTimer.cancel();
        	this.countdownTimer = null;
    	}
    	if(this.countdownTask != null){
    		this.countdownTask.cancel();
        	this.countdownTask = null;
    	}
    }
    
    public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.abcp_ll_back:
			this.onBackPressed();
			break;
		case R.id.abcp_btn_get_yzm:
			// isFastDoubleClick drops rapid repeat taps, and gettingCode drops taps while the flag
			// is set.
			if(CommonUtils.isFastDoubleClick() || this.gettingCode){
				return;
			}
			this.gettingCode = true;
			String cellNum = this.phoneEdit.getText().toString().trim().toString();
			if(TextUtils.isEmpty(cellNum)){
				this.gettingCode = false;
				handler.sendEmptyMessage(2);
				return;
			}
			// An empty number sends message 2 and a rejected number sends message 3. Both paths
			// clear the flag first, so the user can retry.
			if(!CommonUtils.isMobileNumber(cellNum)){
				this.gettingCode = false;
				handler.sendEmptyMessage(3);
				return;
			}
			// 请求验证码
			this.requestVerifyCode();
			break;
		case R.id.abcp_btn_ok:
			// Unlike get-code, this path has no in-progress flag, only the double-click guard, and
			// it reports problems as toasts rather than handler messages.
			if(CommonUtils.isFastDoubleClick()){
				return;
			}
			String cellPhoneNum = this.phoneEdit.getText().toString().trim().toString();
			String verificationCode = this.codeEdit.getText().toString().trim().toString();
			if(TextUtils.isEmpty(cellPhoneNum)){
				CommonUtils.showToast(this, getString(R.string.mobile_number_empty));
				return;
			}
			
			if(!CommonUtils.isMobileNumber(cellPhoneNum)){
				CommonUtils.showToast(this,getString(R.string.enter_right_number));
				return;
			}
			
			if(TextUtils.isEmpty(verificationCode)){
				CommonUtils.showToast(this,getString(R.string.verification_code_empty));
				return;
			}
			this.bindPhone();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		if(savedInstanceState != null){
			AppSession appSession = (AppSession)savedInstanceState.getSerializable("UserInfo");
			if(appSession != null){
				AppSession.getInstance().copyFrom(appSession);
			}
		}
		this.setContentView(R.layout.activity_bind_cell_phone);
		this.phoneEdit = (EditText)this.findViewById(R.id.abcp_et_phone_num);
		this.codeEdit = (EditText)this.findViewById(R.id.abcp_et_yzm);
		this.getCodeButton = (Button)this.findViewById(R.id.abcp_btn_get_yzm);
		this.okButton = (Button)this.findViewById(R.id.abcp_btn_ok);
		this.lastPhone = "";
		this.gettingCode = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown, so its timer thread no longer ticks for a destroyed activity.
		this.cancelCountdown();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Same key that onCreate reads when it restores the session.
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
