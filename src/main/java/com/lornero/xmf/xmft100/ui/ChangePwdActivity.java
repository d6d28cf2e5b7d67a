/*
 * Collects the old, new and confirmation passwords and checks that none is empty. It then starts
 * ChangePwdRunnable on a new thread, handing it this activity. messageHandler is a
 * ChangePwdHandler built on this activity. The session singleton is saved under "UserInfo" and
 * copied back into the singleton when the activity is recreated.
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

public class ChangePwdActivity extends Activity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button okButton;
    String oldPassword = "";
    String newPassword = "";
    String confirmPassword = "";

    Handler messageHandler = new ChangePwdHandler(this);

    /**
     * Being synchronized makes these calls run one at a time, but each call still starts its own
     * thread. The fast-double-click check in doBtnAction is the only guard here against repeated
     * taps.
     */
    private synchronized void submitPasswordChange() {
        new Thread(new ChangePwdRunnable(this)).start();
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.abcp_ll_back:
                onBackPressed();
                break;
            case R.id.abcp_btn_ok: {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The values are trimmed, so input made only of spaces counts as empty. They are
                // stored in fields instead of being passed as arguments, so they hold this tap's
                // input when the runnable is started.
                oldPassword = oldPwdEdit.getText().toString().trim();
                newPassword = newPwdEdit.getText().toString().trim();
                confirmPassword = confirmPwdEdit.getText().toString().trim();
                // The checks run in order: old, new, then confirmation. Only the first empty field
                // gets a toast, and nothing is submitted. Each check only tests for emptiness.
                if (TextUtils.isEmpty(oldPassword)) {
                    CommonUtils.showToast(this,getString(R.string.enter_old_password));
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    CommonUtils.showToast(this,getString(R.string.enter_new_password));
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    CommonUtils.showToast(this,getString(R.string.enter_new_password_again));
                    return;
                }

                submitPasswordChange();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        // On recreation the saved session is copied back into the singleton before the views are
        // built.
        if (savedInstanceState != null) {
            AppSession session = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (session != null) {
                AppSession.getInstance().copyFrom(session);
            }
        }
        setContentView(R.layout.activity_change_pwd);
        oldPwdEdit = (EditText) findViewById(R.id.abcp_et_old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.abcp_et_new_pwd1);
        confirmPwdEdit = (EditText) findViewById(R.id.abcp_et_new_pwd2);
        okButton = (Button) findViewById(R.id.abcp_btn_ok);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

        // Uses the same "UserInfo" key that onCreate reads.
        outState.putSerializable("UserInfo", AppSession.getInstance());

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

    }
}
