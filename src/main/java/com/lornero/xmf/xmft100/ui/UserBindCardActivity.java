/*
 * Takes a card number, checks that it is a non-empty integer, then sends message 6 to handler and
 * starts BindCardTask on a new thread with the number and cardType. A non-cancelable spinner
 * dialog is created in onCreate and shown or dismissed through the static helpers. The AppSession
 * singleton is written to and read back from the instance state bundle.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;

public class UserBindCardActivity extends Activity  {
	private EditText cardNumberInput;
	private Dialog cardDialog; 
	private String cardType = "8";
	ProgressDialog progressDialog;
	//UI handler
	Handler handler = new UserBindCardHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		if (savedInstanceState != null) {
			// restore data from saved bundle
			AppSession s = (AppSession)savedInstanceState.getSerializable("UserInfo");
			if (s != null) AppSession.getInstance().copyFrom(s);
		}
		// load layout file for activity 
		setContentView(R.layout.activity_user_bind_card);
		
		cardNumberInput = (EditText)findViewById(R.id.et_kahao);

		initProgressDialog();
	}
	
	/**
	 * Non-cancelable, so Back cannot dismiss it; its message is set only when showProgress shows
	 * it.
	 */
	final void initProgressDialog() {
		progressDialog = new ProgressDialog(UserBindCardActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	/**
	 * The null and isShowing checks make extra calls harmless.
	 */
	static void dismissProgress(UserBindCardActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Creates the dialog if it does not exist; does not show it when it is already up or the
	 * activity is finishing, since showing a dialog for a finishing activity can fail.
	 */
	static void showProgress(UserBindCardActivity activity, String message) {
		if (activity.progressDialog == null) {
			activity.initProgressDialog();
		}
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}
	
	// click listener for each button
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ll_back:  // back button
			onBackPressed();
			break;

		case R.id.btn_ok:
			// Stops silently when cardType is empty.
			if (TextUtils.isEmpty(cardType)) break;
			
			String cardId = cardNumberInput.getText().toString().trim();
			if(TextUtils.isEmpty(cardId)) {
				// prompt to input card number
				CommonUtils.showToast(this, "请输入卡号");
				break;
			} else {
				Boolean isInt=true; 
				int cardNo=0;
				// Text with letters, or a number outside int range such as 9999999999, fails to
				// parse and is rejected; "00123" parses to 123.
				try {
					cardNo = Integer.parseInt(cardId);
				} catch(NumberFormatException ex){
					isInt=false;
				}
				
				if (!isInt) {
					// prompt that the card number must be an integer
					CommonUtils.showToast(this, "请输入正确的卡号");
					break;
				} else {
					// start async binding task
					handler.sendEmptyMessage(6);
					// Sends the parsed value rather than the raw text, so "00123" is bound as
					// "123"; the message is queued before the thread starts.
					bindCard(String.valueOf(cardNo), cardType);
				}
			}
			
			break;
				
		default:
			break;
		}
	}    
	
	
	private synchronized void bindCard(String bindItem, String bindType) {
		new Thread(new BindCardTask(this, bindItem, bindType)).start();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Saves the session singleton under "UserInfo", the key onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save current Information
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses cardDialog when it is set, so its window does not outlive the activity.
        if(cardDialog!=null){
        	cardDialog.dismiss();
        }
    }
}
