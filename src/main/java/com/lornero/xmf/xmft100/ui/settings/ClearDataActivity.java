/*
 * Lets the user choose how much stored data to keep and then clears the rest in the background. On
 * confirm, doBtnAction reads the radio group, and clearData stops MediaLoader and starts
 * ClearDataTask on a new thread. That task reports back through messageHandler, which shows and
 * dismisses the progress dialog that onCreateDialog builds for id 1. reserveChoiceGroup is set in
 * onCreate, so confirm only works after that.
 */
package com.lornero.xmf.xmft100.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;

import com.media.loader.core.MediaLoader;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

public class ClearDataActivity  extends Activity {
		
	private RadioGroup  reserveChoiceGroup;
	/**
	 * Package-private so ClearDataTask can post messages 0 and 1 from its worker thread; the
	 * handler is created with the activity, so its messages are handled on the activity's thread.
	 */
	Handler messageHandler = new ClearDataHandler(this);

	/**
	 * 点击事件处理
	 * @param v
	 */
	public void doBtnAction(View v){
		switch (v.getId()) {
		case R.id.acd_ll_back:
			this.onBackPressed();
			break;
		case R.id.btn_acd_cancel:
			finish();
			break;			
		case R.id.btn_acd_confirm:
			// If no button is checked this is -1, no case matches and nothing is cleared.
			int checkID = reserveChoiceGroup.getCheckedRadioButtonId();
			switch (checkID) {
			case R.id.rb_acd_reservePastWeek:
				// Codes 0, 1 and 2 are read by ClearDataTask as keep one week, keep 30 days and
				// clear everything.
				clearData(0);
				break;
			case R.id.rb_acd_reservePastMonth:
				clearData(1);
				break;
			case R.id.rb_acd_clearAll:
				clearData(2);
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		setContentView(R.layout.activity_clear_data);
		reserveChoiceGroup = (RadioGroup)findViewById(R.id.rg_acd_reserveChoice);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 清除数据
	 * @param period
	 */
	private void clearData(int period) {
		if (MediaLoader.getInstance().isInited()) {
			// MediaLoader is stopped only when it has been initialised, and always before the
			// clearing thread starts.
			MediaLoader.getInstance().stop();
		}
		new Thread(new ClearDataTask(this, period)).start();

	}
		
	/**
	 * 显示对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 gives a dialog; any other id returns null. ProgressDialog.show displays an
		// indeterminate dialog at once.
		ProgressDialog progressDialog = null;
		switch (id) {
		case 1:
			progressDialog = ProgressDialog.show(this, null,
					getString(R.string.processing_info), true);
			break;
		}
		return progressDialog;
	}
}
