/*
 * Shows one existing student of a class, loads their details and saves only the fields the user
 * changed. onCreate reads the "bjglItem" record and "classInfo" from the intent and starts
 * LoadUserInfoTask. showStudentInfo copies the original* values into the edit fields and loads the
 * head image with Universal Image Loader. Save compares each trimmed field with its original,
 * validates changed phones and runs SaveUserInfoTask with the changed ones. Delete and password
 * reset start RemoveClassTask and ResetPasswordTask on new threads. Save, delete and reset post
 * numbered messages to BjxsHandler, and static helpers that take the activity manage the spinner,
 * the alert and the date picker.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.SimpleRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Calendar;
import java.util.HashMap;

public class BjxsActivity extends Activity{
	private static final String logTag = "xmft100-" + BjglActivity.class.getSimpleName();
	Handler handler = new BjxsHandler(this);
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every instance: stu_head2 appears while loading and for an empty URI, the view is
	 * cleared before each load so a previous head does not linger, and results are cached in
	 * memory and on disk.
	 */
	public static final DisplayImageOptions displayOptions  = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.stu_head2)
			.showImageForEmptyUri(R.drawable.stu_head2)
			.resetViewBeforeLoading()
			.cacheOnDisc()
			.cacheInMemory()
			.build();
	
	SimpleRecord studentItem;
	ClassInfo classInfo;
	String headUrl = "";
	String placeholderText = "";
	/**
	 * Package-visible values that saveStudent diffs against and that showStudentInfo writes into
	 * the fields. They must hold the loaded values before a save, or unchanged fields count as
	 * changed.
	 */
	String originalUserName = "";
	String originalMainPhone = "";
	String originalBirthDay = "";
	String originalFatherPhone = "";
	String originalMotherPhone = "";
	String originalFFatherPhone = "";
	String originalFMotherPhone = "";
	String originalMFatherPhone = "";
	String originalMMotherPhone = "";
	String originalOther = "";
	
    EditText userNameEdit;
    EditText mainPhoneEdit;
    EditText birthDayEdit;
    EditText fatherPhoneEdit;
    EditText motherPhoneEdit;
    EditText fFatherPhoneEdit;
    EditText fMotherPhoneEdit;
    EditText mFatherPhoneEdit;
    EditText mMotherPhoneEdit;
    EditText otherEdit;
    ImageView headImage;
    /**
     * Cleared and refilled by saveStudent; the same instance goes to SaveUserInfoTask.
     */
    private HashMap params;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    ProgressDialog progressDialog;
    
    /**
     * Private and called only from onCreate, so details are fetched once per activity instance.
     */
    private synchronized void loadStudentInfo(){
    	new Thread(new LoadUserInfoTask(this)).start();
    }
    
    /**
     * Fills every field with the loaded values. This runs after the one load that onCreate
     * starts, so edits are kept when the screen is left and resumed.
     */
    static void showStudentInfo(BjxsActivity activity){
    	activity.userNameEdit.setText(activity.originalUserName);
    	activity.mainPhoneEdit.setText(activity.originalMainPhone);
    	activity.birthDayEdit.setText(activity.originalBirthDay);
    	activity.fatherPhoneEdit.setText(activity.originalFatherPhone);
    	activity.motherPhoneEdit.setText(activity.originalMotherPhone);
    	activity.fFatherPhoneEdit.setText(activity.originalFFatherPhone);
    	activity.fMotherPhoneEdit.setText(activity.originalFMotherPhone);
    	activity.mFatherPhoneEdit.setText(activity.originalMFatherPhone);
    	activity.mMotherPhoneEdit.setText(activity.originalMMotherPhone);
    	activity.otherEdit.setText(activity.originalOther);
    	// imageLoader is the same singleton that onCreate initialises, and it is used here with
    	// the shared displayOptions.
    	activity.imageLoader.displayImage(activity.headUrl, activity.headImage, displayOptions);
    }
    
    /**
     * Created once and not cancelable. It is shown only when hidden and the activity is not
     * finishing, and the message is set only at that moment.
     */
    static void showProgressDialog(BjxsActivity activity, String message){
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
     * The params reference goes to the worker thread as it stands; the lock covers only starting
     * the thread.
     */
    private synchronized void submitChanges(HashMap params){
    	new Thread(new SaveUserInfoTask(this,params)).start();
    }
    
    private synchronized void resetPassword(){
    	// Message 18 is queued before the reset thread starts.
    	this.handler.sendEmptyMessage(18);
    	new Thread(new ResetPasswordTask(this)).start();
    }
    
    static void dismissProgressDialog(BjxsActivity activity){
    	if(activity.progressDialog != null && activity.progressDialog.isShowing()){
    		activity.progressDialog.dismiss();
    	}
    }
    
    /**
     * The confirm button here uses a NoOpClickListener bound to this activity.
     */
    static void showAlertDialog(BjxsActivity activity, String message){
    	new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.prompt)).setMessage(message)
    			.setPositiveButton(activity.getString(R.string.confirm), new NoOpClickListener(activity)).show();
    }
    
    /**
     * Message 8 is sent first, then params is cleared. pa records whether any field differed from
     * its original. No field is required here, so a cleared user name is put as an empty string.
     */
    private synchronized void saveStudent(){
    	this.handler.sendEmptyMessage(8);
		this.params.clear();
		Boolean pa = false;
		if(!this.originalUserName.equals(this.userNameEdit.getText().toString().trim())){
			this.params.put("userName",this.userNameEdit.getText().toString().trim());
			pa = true;
		}
		// The main phone has no blank exception: a changed value goes through isMobileNumber, and
		// a rejected one sends message 22 and returns, dropping the fields collected so far.
		if(!this.originalMainPhone.equals(this.mainPhoneEdit.getText().toString().trim())){
			if(CommonUtils.isMobileNumber(this.mainPhoneEdit.getText().toString().trim())){
				this.params.put("mainPhone",this.mainPhoneEdit.getText().toString().trim());
				pa = true;
			}else{
				this.handler.sendEmptyMessage(22);
				return;
			}
		}
		if(!this.originalBirthDay.equals(this.birthDayEdit.getText().toString().trim())){
			this.params.put("birthDay",this.birthDayEdit.getText().toString().trim());
			pa = true;
		}
		if(!this.originalFatherPhone.equals(this.fatherPhoneEdit.getText().toString().trim())){
			// Other phones may be cleared. A changed empty value is put as an empty string, while
			// a non-empty one must pass isMobileNumber or the save stops with message 22. Example:
			// an original "A" now left blank puts fatherPhone as "" and sets pa. The same rule
			// repeats for each phone below.
			if(this.fatherPhoneEdit.getText().toString().trim().isEmpty() || CommonUtils.isMobileNumber(this.fatherPhoneEdit.getText().toString().trim())){
				this.params.put("fatherPhone",this.fatherPhoneEdit.getText().toString().trim());
				pa = true;
			}else{
				this.handler.sendEmptyMessage(22);
				return;
			}
		}
		if(!this.originalMotherPhone.equals(this.motherPhoneEdit.getText().toString().trim())){
			if(this.motherPhoneEdit.getText().toString().trim().isEmpty() || CommonUtils.isMobileNumber(this.motherPhoneEdit.getText().toString().trim())){
				this.params.put("motherPhone",this.motherPhoneEdit.getText().toString().trim());
				pa = true;
			}else{
				this.handler.sendEmptyMessage(22);
				return;
			}
		}
		if(!this.originalFFatherPhone.equals(this.fFatherPhoneEdit.getText().toString().trim())){
			if(this.fFatherPhoneEdit.getText().toString().trim().isEmpty() || CommonUtils.isMobileNumber(this.fFatherPhoneEdit.getText().toString().trim())){
				this.params.put("fFatherPhone",this.fFatherPhoneEdit.getText().toString().trim());
				pa = true;
			}else{
				this.handler.sendEmptyMessage(22);
				return;
			}
		}
		if(!this.originalFMotherPhone.equals(this.fMotherPhoneEdit.getText().toString().trim())){
			if(this.fMotherPhoneEdit.getText().toString().trim().isEmpty() || CommonUtils.isMobileNumber(this.fMotherPhoneEdit.getText().toString().trim())){
				this.params.put("fMotherPhone",this.fMotherPhoneEdit.getText().toString().trim());
				pa = true;
			}else{
				this.handler.sendEmptyMessage(22);
				return;
			}
		}
		if(!this.originalMFatherPhone.equals(this.mFatherPhoneEdit.getText().toString().trim())){
			if(this.mFatherPhoneEdit.getText().toString().trim().isEmpty() || CommonUtils.isMobileNumber(this.mFatherPhoneEdit.getText().toString().trim())){
				this.params.put("mFatherPhone",this.mFatherPhoneEdit.getText().toString().trim());
				pa = true;
			}else{
				this.handler.sendEmptyMessage(22);
				return;
			}
		}
		if(!this.originalMMotherPhone.equals(this.mMotherPhoneEdit.getText().toString().trim())){
			if(this.mMotherPhoneEdit.getText().toString().trim().isEmpty() || CommonUtils.isMobileNumber(this.mMotherPhoneEdit.getText().toString().trim())){
				this.params.put("mMotherPhone",this.mMotherPhoneEdit.getText().toString().trim());
				pa = true;
			}else{
				this.handler.sendEmptyMessage(22);
				return;
			}
		}
		if(!this.originalOther.equals(this.otherEdit.getText().toString().trim())){
			this.params.put("other",this.otherEdit.getText().toString().trim());
			pa = true;
		}
		
		// Example: tapping save without any edits leaves pa false, so only messages 8 and 9 are
		// sent and no task starts.
		if(!pa){
			this.handler.sendEmptyMessage(9);
		}else{
			this.submitChanges(this.params);
		}
    }
    
    /**
     * Seeded once from calendar, which holds the time onCreate read, and reused afterwards; a call
     * while it is showing does nothing.
     */
    static void showDatePickerDialog(BjxsActivity activity){
    	if(activity.datePickerDialog == null){
    		activity.datePickerDialog = new DatePickerDialog(activity, new DateSetListener(activity),
    				activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH),
    				activity.calendar.get(Calendar.DAY_OF_MONTH));
    	}
    	if(!activity.datePickerDialog.isShowing()){
    		activity.datePickerDialog.show();
    	}
    }
	
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.ab_ll_back:
			this.onBackPressed();
			break;
		case R.id.ab_ll_save:
			this.saveStudent();
			break;
		case R.id.ab_btn_delete:
			// Delete starts on the tap itself, with no confirmation step in this method; message
			// 21 is queued before the task thread starts.
			this.handler.sendEmptyMessage(21);
			new Thread(new RemoveClassTask(this)).start();
			break;
		case R.id.ab_btn_reset_password:
			this.resetPassword();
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
		// ImageLoader is a process-wide singleton that must be initialised before displayImage;
		// this check skips init when an earlier screen already did it.
		if(!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		this.setContentView(R.layout.activity_bjxs);
		// These are the keys BjglActivity.openStudentPage puts; either extra is null if the
		// launching intent lacks it.
		this.studentItem = (SimpleRecord)this.getIntent().getSerializableExtra("bjglItem");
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
		this.birthDayEdit.setOnClickListener(new ActionClickListener(this));
		this.birthDayEdit.setOnFocusChangeListener(new FocusChangeListener(this));
		// Started only after every view has been found, so the results have fields to fill.
		this.loadStudentInfo();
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
		// Same "UserInfo" key that onCreate restores from.
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
