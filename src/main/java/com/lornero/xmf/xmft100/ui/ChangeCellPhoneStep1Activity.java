/*
 * Lets the user request a verification code for the phone number passed in the "cellPhone" extra
 * and then submit that number with the typed code. doBtnAction checks the input and reports
 * problems by toast or by empty messages to messageHandler, a CellPhoneHandler built on this
 * activity. Only after those checks does it start SendCodeTask or CheckCodeTask on a new thread.
 * startCountdown and stopCountdown manage a one-second Timer over the countdown field. The session
 * singleton is written to the instance state under "UserInfo" and copied back when the activity is
 * recreated.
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

public class ChangeCellPhoneStep1Activity extends Activity {

    /**
     * Guards the get-code button, so while this is true further taps do nothing. This class sets
     * it back to false only when validation fails and in onCreate.
     */
    Boolean sendingCode = false;
    EditText phoneEdit;
    EditText codeEdit;
    String emptyText;
    Button getCodeButton;
    TimerTask countdownTask;
    Timer countdownTimer;
    int countdown;
    private String cellPhone = "";

    private Button okButton;
    Handler messageHandler = new CellPhoneHandler(this);


    private synchronized void sendVerifyCode() {
        new Thread(new SendCodeTask(this)).start();
    }

    // 重新开始 60 秒倒计时，每秒触发一次
    static void startCountdown(ChangeCellPhoneStep1Activity activity) {
        // Any earlier timer and task are cancelled first so only one countdown runs; otherwise a
        // second call would leave two timers firing. A 0 ms delay and a 1000 ms period make the
        // first tick run at once and then once per second, with countdown starting at 60.
        activity.countdown = 60;
        if (activity.countdownTimer != null) {
            activity.countdownTimer.cancel();
            activity.countdownTimer = null;
        }
        activity.countdownTimer = new Timer();
        if (activity.countdownTask != null) {
            activity.countdownTask.cancel();
            activity.countdownTask = null;
        }
        activity.countdownTask = new CountdownTask(activity);
        activity.countdownTimer.schedule(activity.countdownTask, 0L, 1000L);
    }

    /**
     * 手机验证服务器
     */
    private synchronized void submitPhoneChange() { new Thread(new CheckCodeTask(this)).start(); }

    /**
     * Cancels and clears both the timer and the task, and each is null-checked, so it also works
     * when no countdown is running. onDestroy calls it so that no tick runs after the activity is
     * gone.
     */
    final void stopCountdown() {

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.abcp_ll_back:
                onBackPressed();
                break;

            case R.id.abcp_btn_get_yzm: {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Each validation failure resets sendingCode before returning so the user can tap
                // again. Message 2 is sent for an empty number and message 3 for one that
                // CommonUtils.isMobileNumber rejects.
                if (!sendingCode) {
                    sendingCode = true;
                    String phoneNum = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        sendingCode = false;
                        messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    if (!CommonUtils.isMobileNumber(phoneNum)) {
                        sendingCode = false;
                        messageHandler.sendEmptyMessage(3);
                        return;
                    }

                    this.sendVerifyCode();
                }
            }
            break;

            case R.id.abcp_btn_ok: {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // The number is checked again here even though its field is disabled. The first
                // empty or invalid value shows a toast and stops before submitPhoneChange.
                String phoneNum = phoneEdit.getText().toString().trim();
                String verifyCode = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    CommonUtils.showToast(this, getString(R.string.mobile_number_empty));
                    return;
                }
                if (!CommonUtils.isMobileNumber(phoneNum)) {
                    CommonUtils.showToast(this, getString(R.string.enter_right_number));
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    CommonUtils.showToast(this, getString(R.string.verification_code_empty));
                    return;
                }

                submitPhoneChange();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        // A non-null bundle means the activity is being recreated, and copying the saved session
        // into the singleton restores what onSaveInstanceState stored.
        if (savedInstanceState != null) {
            AppSession session = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (session != null) {
                AppSession.getInstance().copyFrom(session);
            }
        }
        setContentView(R.layout.activity_change_cell_phone_step1);
        phoneEdit = (EditText) findViewById(R.id.abcp_et_phone_num);
        phoneEdit.setEnabled(false);
        codeEdit = (EditText) findViewById(R.id.abcp_et_yzm);
        getCodeButton = (Button) findViewById(R.id.abcp_btn_get_yzm);
        okButton = (Button) findViewById(R.id.abcp_btn_ok);
        emptyText = "";
        // Without a non-empty "cellPhone" extra the activity finishes, but finish does not return,
        // so the rest of onCreate still runs.
        cellPhone = this.getIntent().getStringExtra("cellPhone");
        if (!TextUtils.isEmpty(cellPhone)) {
            phoneEdit.setText(cellPhone);
        } else {
            finish();
        }

        sendingCode = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Stores the session singleton under the same "UserInfo" key that onCreate reads back.
        outState.putSerializable("UserInfo", AppSession.getInstance());

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

    }
}
