/*
 * Collects a new student's details for a class and hands the changed, validated fields to a
 * background task. A save tap runs validateAndCollect, which compares each trimmed field with its
 * stored original, puts differing values into the shared params map, checks phone fields with
 * CommonUtils.isMobileNumber and then starts FetchPasswordTask on a new thread with that map.
 * Outcomes are posted to AddStuHandler as numbered empty messages, while static helpers that take
 * the activity show or dismiss the spinner, the alert and the birthday date picker. The session
 * singleton is written to the saved-state bundle and restored from it under the "UserInfo" key.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.util.Calendar;
import java.util.HashMap;

public class AddStuActivity extends Activity{
	private static final String logTag = "xmft100-" + AddStuActivity.class.getSimpleName();
	/**
	 * Built together with the activity; validateAndCollect reports to it only through empty
	 * messages 6, 7 and 8.
	 */
	Handler handler = new AddStuHandler(this);
	
	ClassInfo classInfo;
	private String initialUserName = "";
	/**
	 * While the original values hold these empty starting strings, any non-empty entry differs
	 * from its original and is sent, and a field left blank is skipped.
	 */
	private String originalUserName = "";
	private String originalMainPhone = "";
	private String originalBirthDay = "";
	private String originalFatherPhone = "";
	private String originalMotherPhone = "";
	private String originalFFatherPhone = "";
	private String originalFMotherPhone = "";
	private String originalMFatherPhone = "";
	private String originalMMotherPhone = "";
	private String originalOther = "";
	
    private EditText userNameEdit;
    private EditText mainPhoneEdit;
    EditText birthDayEdit;
    private EditText fatherPhoneEdit;
    private EditText motherPhoneEdit;
    private EditText fFatherPhoneEdit;
    private EditText fMotherPhoneEdit;
    private EditText mFatherPhoneEdit;
    private EditText mMotherPhoneEdit;
    private EditText otherEdit;
    private ImageView headImage;
    /**
     * Raw map of field name to trimmed text, created in onCreate and reused: validateAndCollect
     * clears and refills it on each save, and this same instance is passed to saveStudent.
     */
    private HashMap params;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    ProgressDialog progressDialog;
    
    /**
     * Message 6 is sent before any check. The map is then cleared, so values from an earlier
     * aborted attempt cannot carry into this one. Both synchronized methods lock this activity,
     * and saveStudent re-enters the same lock.
     */
    private synchronized void validateAndCollect(){
    	this.handler.sendEmptyMessage(6);
		this.params.clear();
    	// Both required fields are tested on trimmed text, so input of only spaces counts as empty
    	// and produces message 7 without saving.
    	if(TextUtils.isEmpty(this.userNameEdit.getText().toString().trim()) || TextUtils.isEmpty(this.mainPhoneEdit.getText().toString().trim())){
    		this.handler.sendEmptyMessage(7);
    	}else{
    		if(!this.originalUserName.equals(this.userNameEdit.getText().toString().trim())){
    			this.params.put("userName",this.userNameEdit.getText().toString().trim());
    		}
    		// A changed main phone that isMobileNumber rejects sends message 8 and returns before
    		// saveStudent. Example: if the name "Ann" is new and the main phone is rejected,
    		// userName is already in params, but the method ends and nothing is sent.
    		if(!this.originalMainPhone.equals(this.mainPhoneEdit.getText().toString().trim())){
    			if(CommonUtils.isMobileNumber(this.mainPhoneEdit.getText().toString().trim())){
    				this.params.put("mainPhone",this.mainPhoneEdit.getText().toString().trim());
    			}else{
    				this.handler.sendEmptyMessage(8);
    				return;
    			}
    		}
    		// The birthday text is taken as it stands, with no format or date check here.
    		if(!this.originalBirthDay.equals(this.birthDayEdit.getText().toString().trim())){
    			this.params.put("birthDay",this.birthDayEdit.getText().toString().trim());
    		}
    		// For optional phones, an unchanged field, for example one still blank, is skipped.
    		// Any changed value must pass isMobileNumber, or the whole save stops with message 8.
    		// The same rule repeats for each phone field below.
    		if(!this.originalFatherPhone.equals(this.fatherPhoneEdit.getText().toString().trim())){
    			if(CommonUtils.isMobileNumber(this.fatherPhoneEdit.getText().toString().trim())){
    				this.params.put("fatherPhone",this.fatherPhoneEdit.getText().toString().trim());
    			}else{
    				this.handler.sendEmptyMessage(8);
    				return;
    			}
    		}
    		if(!this.originalMotherPhone.equals(this.motherPhoneEdit.getText().toString().trim())){
    			if(CommonUtils.isMobileNumber(this.motherPhoneEdit.getText().toString().trim())){
    				this.params.put("motherPhone",this.motherPhoneEdit.getText().toString().trim());
    			}else{
    				this.handler.sendEmptyMessage(8);
    				return;
    			}
    		}
    		if(!this.originalFFatherPhone.equals(this.fFatherPhoneEdit.getText().toString().trim())){
    			if(CommonUtils.isMobileNumber(this.fFatherPhoneEdit.getText().toString().trim())){
    				this.params.put("fFatherPhone",this.fFatherPhoneEdit.getText().toString().trim());
    			}else{
    				this.handler.sendEmptyMessage(8);
    				return;
    			}
    		}
    		if(!this.originalFMotherPhone.equals(this.fMotherPhoneEdit.getText().toString().trim())){
    			if(CommonUtils.isMobileNumber(this.fMotherPhoneEdit.getText().toString().trim())){
    				this.params.put("fMotherPhone",this.fMotherPhoneEdit.getText().toString().trim());
    			}else{
    				this.handler.sendEmptyMessage(8);
    				return;
    			}
    		}
    		if(!this.originalMFatherPhone.equals(this.mFatherPhoneEdit.getText().toString().trim())){
    			if(CommonUtils.isMobileNumber(this.mFatherPhoneEdit.getText().toString().trim())){
    				this.params.put("mFatherPhone",this.mFatherPhoneEdit.getText().toString().trim());
    			}else{
    				this.handler.sendEmptyMessage(8);
    				return;
    			}
    		}
    		if(!this.originalMMotherPhone.equals(this.mMotherPhoneEdit.getText().toString().trim())){
    			if(CommonUtils.isMobileNumber(this.mMotherPhoneEdit.getText().toString().trim())){
    				this.params.put("mMotherPhone",this.mMotherPhoneEdit.getText().toString().trim());
    			}else{
    				this.handler.sendEmptyMessage(8);
    				return;
    			}
    		}
    		// Free text, stored without any validation.
    		if(!this.originalOther.equals(this.otherEdit.getText().toString().trim())){
    			this.params.put("other",this.otherEdit.getText().toString().trim());
    		}
    		// Reached only when every changed phone passed its check.
    		this.saveStudent(this.params);
    	}
    }
    
    /**
     * Does nothing when no dialog has been created yet or it is not showing.
     */
    static void dismissProgressDialog(AddStuActivity activity){
    	if(activity.progressDialog != null && activity.progressDialog.isShowing()){
    		activity.progressDialog.dismiss();
    	}
    }
    
    /**
     * Builds a new alert on each call, titled with R.string.prompt; its confirm button is wired to
     * a FinishOnClickListener for this activity.
     */
    static void showAlertDialog(AddStuActivity activity, String message){
    	new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.prompt)).setMessage(message)
    			.setPositiveButton(activity.getString(R.string.confirm), new FinishOnClickListener(activity)).show();
    }
    
    /**
     * The map reference itself goes to the task thread, and the next validateAndCollect clears
     * this same instance. The lock covers only starting the thread.
     */
    private synchronized void saveStudent(HashMap params){
    	new Thread(new FetchPasswordTask(this,params)).start();
    }
    
    /**
     * The dialog is created once and seeded with the date held by calendar, which onCreate sets to
     * the current time. Later calls reuse the dialog without reading calendar again, and a call
     * while it is showing does nothing.
     */
    static void showDatePickerDialog(AddStuActivity activity){
    	if(activity.datePickerDialog == null){
    		activity.datePickerDialog = new DatePickerDialog(activity, new AddStuDateSetListener(activity),
    				activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH),
    				activity.calendar.get(Calendar.DAY_OF_MONTH));
    	}
    	if(!activity.datePickerDialog.isShowing()){
    		activity.datePickerDialog.show();
    	}
    }
    
    /**
     * Created once as a non-cancelable spinner, so back cannot dismiss it. It is shown only when
     * it is hidden and the activity is not finishing, so nothing is shown for a window that is
     * going away. The message is set only at that moment, so a second call while it is up keeps
     * the first message.
     */
    static void showProgressDialog(AddStuActivity activity, String message){
    	if(activity.progressDialog == null){
    		activity.progressDialog = new ProgressDialog(activity);
    		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		activity.progressDialog.setIndeterminate(false);
    		activity.progressDialog.setCancelable(false);
    	}
    	if(!activity.progressDialog.isShowing() && !activity.isFinishing()){
    		activity.progressDialog.setMessage(message);
    		activity.progressDialog.show();
    	}
    }
    
    /**
     * Dispatches on the tapped view's id: back acts like the system back key, save starts
     * validateAndCollect, and other ids are ignored.
     */
    public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.ab_ll_back:
			this.onBackPressed();
			break;
		case R.id.ab_ll_save:
			this.validateAndCollect();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so any language change it makes applies to the inflated
		// layout.
		CommonUtils.changeAppLanguage(this);
		// After the process is recreated, the saved session copy is merged into the existing
		// singleton before any view or task uses it.
		if(savedInstanceState != null){
			AppSession appSession = (AppSession)savedInstanceState.getSerializable("UserInfo");
			if(appSession != null){
				AppSession.getInstance().copyFrom(appSession);
			}
		}
		this.setContentView(R.layout.activity_add_stu);
		// Null when the launching intent has no "classInfo" extra; BjglActivity passes it under
		// this key.
		this.classInfo = (ClassInfo)this.getIntent().getSerializableExtra("classInfo");
		this.params = new HashMap();
		this.userNameEdit = (EditText)this.findViewById(R.id.ab_et_userName);
		this.mainPhoneEdit = (EditText)this.findViewById(R.id.ab_et_mainPhone);;
		this.birthDayEdit = (EditText)this.findViewById(R.id.ab_et_birthDay);
		this.fatherPhoneEdit = (EditText)this.findViewById(R.id.ab_et_fatherPhone);
		this.motherPhoneEdit = (EditText)this.findViewById(R.id.ab_et_motherPhone);
		this.fFatherPhoneEdit = (EditText)this.findViewById(R.id.ab_et_fFatherPhone);
		this.fMotherPhoneEdit = (EditText)this.findViewById(R.id.ab_et_fMotherPhone);
		this.mFatherPhoneEdit = (EditText)this.findViewById(R.id.ab_et_mFatherPhone);
		this.mMotherPhoneEdit = (EditText)this.findViewById(R.id.ab_et_mMotherPhone);
		this.otherEdit = (EditText)this.findViewById(R.id.ab_et_other);
		this.headImage = (ImageView)this.findViewById(R.id.ab_iv_head);
		this.calendar = Calendar.getInstance();
		this.birthDayEdit.setOnClickListener(new AddStuClickListener(this));
		this.birthDayEdit.setOnFocusChangeListener(new AddStuFocusListener(this));
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The session is added before super, so it lands in the same bundle that onCreate reads
		// back under "UserInfo".
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
