/*
 * Runs the same sign-in flow as LoginActivity on the activity_login_yx layout, with its own Yx
 * handler, task, callback and listener classes and fixed Chinese toast texts for an empty class
 * list and a wrong password. It has no language or server switching: onCreate only restores
 * credentials, builds the class-choice and progress dialogs and may auto-login. doLogin checks
 * offline logins against the local database and fills the AppSession singleton, or passes online
 * logins to LoginYxTask on a new thread. On teardown only the progress dialog is dismissed.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.MainActivity;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.UserAccount;
import com.lornero.xmf.xmft100.ui.adapter.ClassChoiceLoginAdapter;

import io.rong.imkit.RongIM;

public class LoginActivity_yx extends Activity{

    private static final String TAG = "xmft100-" + LoginActivity_yx.class.getSimpleName();
    /**
     * Bound to this activity, so the offline what=2 message from doLogin goes to a LoginYxHandler
     * that can reach it.
     */
    Handler handler = new LoginYxHandler(this);

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Overwritten from the edit fields on each doLogin call; saveLoginInfo persists these two
     * values.
     */
    String account;
    String password;
    /**
     * True only when onCreate launched the login without a button press.
     */
    boolean autoLogin;
    LinearLayout ll;
    private Dialog classDialog;
    ProgressDialog progressDialog;
    private CheckBox cb_al_remember_pw;

    /**
     * Package-level static bridge to the private connectRongIM for code that holds the activity.
     */
    static void requestRongConnect(LoginActivity_yx activity, String token) {
        activity.connectRongIM(token);
    }

    /**
     * connect to RongIM
     */
    private void connectRongIM(String token){
        // RongIM delivers the connection result to a RongConnectYxCallback wrapping this activity.
        RongIM.connect(token, new RongConnectYxCallback(this));
    }

    /**
     * login
     */
    private void doLogin() {
        // A repeated tap, as judged by isFastDoubleClick, is ignored so two logins do not overlap.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // No network means the local database decides; otherwise the background task does.
        if(!CommonUtils.isNetworkAvailable(this)){
            account = accountEdit.getText().toString();
            password = passwordEdit.getText().toString();
            if(account != null && !account.equals("") && password != null && !password.equals("")){
                // When no local record exists, nothing can be verified offline, so the handler
                // gets an info text under "info" with what=2.
                UserAccount userAccount = MyApplication.getDbHelper().queryLoginInfo(account);
                if(userAccount == null){
                    Bundle data = new Bundle();
                    data.putString("info","无网络连接");
                    Message msg = new Message();
                    msg.setData(data);
                    msg.what = 2;
                    handler.sendMessage(msg);
                }else if(userAccount.getPassword().equals(password)){
                    // schoolId and schoolName come from the account's user id and name; the chat
                    // token is kept as userName and later given to connectRongIM.
                    AppSession.getInstance().setSchoolId(userAccount.getUserId());
                    AppSession.getInstance().setSchoolName(userAccount.getUserName());
                    AppSession.getInstance().setPortraitUrl(userAccount.getPortraitUrl());
                    AppSession.getInstance().setUserName(userAccount.getChatToken());

                    // Emptied first so a previous session's classes cannot linger. With no
                    // classes, the login stops with a toast before any other list is reloaded.
                    AppSession.getInstance().getChapters().clear();
                    AppSession.getInstance().getChapters().addAll(MyApplication.getDbHelper().queryClasses(AppSession.getInstance().getSchoolId()));
                    if (AppSession.getInstance().getChapters() == null||AppSession.getInstance().getChapters().size() == 0){
                        Toast.makeText(LoginActivity_yx.this, "班级列表为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Every other session list is reset and refilled from the local queries for
                    // this schoolId, then the session is flagged as loaded.
                    AppSession.getInstance().getSections().clear();
                    AppSession.getInstance().getQuestions().clear();
                    AppSession.getInstance().getAnswers().clear();
                    AppSession.getInstance().getStudents().clear();
                    AppSession.getInstance().getSubjects().clear();
                    AppSession.getInstance().getTextbooks().clear();

                    AppSession.getInstance().getSections().addAll(MyApplication.getDbHelper().queryRemarks(AppSession.getInstance().getSchoolId()));
                    AppSession.getInstance().getQuestions().addAll(MyApplication.getDbHelper().queryClassAssignments(AppSession.getInstance().getSchoolId()));
                    AppSession.getInstance().getAnswers().addAll(MyApplication.getDbHelper().queryStuAsmStatuses(AppSession.getInstance().getSchoolId()));
                    AppSession.getInstance().getStudents().addAll(MyApplication.getDbHelper().queryStudentsByClass(AppSession.getInstance().getSchoolId()));
                    AppSession.getInstance().getSubjects().addAll(MyApplication.getDbHelper().queryChapters(AppSession.getInstance().getSchoolId()));
                    AppSession.getInstance().getTextbooks().addAll(MyApplication.getDbHelper().querySections(AppSession.getInstance().getSchoolId()));

                    AppSession.getInstance().setLoaded(true);

                    // is_online is false here, and saveLoginInfo writes it again as !isLoaded(),
                    // still false.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putBoolean("is_online", false);
                    editor.commit();

                    saveLoginInfo();
                    Log.d(TAG, "start MainActivity");
                    // Only the first default class is used. It connects chat, becomes current, and
                    // MainActivity replaces this screen; for example, with [X(default),
                    // Y(default)] X is chosen.
                    for (ClassInfo info : AppSession.getInstance().getChapters()) {
                        if (info.isDefault()) {
                            connectRongIM(AppSession.getInstance().getUserName());
                            AppSession.getInstance().setCurrentClass(info);
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                            return;
                        }
                    }
                    // no default class: let the user choose one
                    setClassDialogVisible(false);
                }else{
                    // The local account exists but the typed password differs.
                    Toast.makeText(this,"密码错误",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, getString(R.string.account_or_password_is_null), Toast.LENGTH_SHORT).show();
            }
        }else{
            account = accountEdit.getText().toString();
            password = passwordEdit.getText().toString();
            if (CommonUtils.isEmpty(account) || CommonUtils.isEmpty(password)) {
                Toast.makeText(LoginActivity_yx.this, getString(R.string.account_or_password_is_null), Toast.LENGTH_SHORT).show();
            } else {
                // A new thread per attempt keeps network work off the UI thread; LoginYxTask
                // receives this activity.
                Thread thread = new Thread(new LoginYxTask(this));
                thread.start();
            }
        }
    }

    /**
     * true dismisses the class choice dialog, false shows it
     */
    private void setClassDialogVisible(boolean visible) {
        // onCreate passes true to start hidden; the offline path and showClassDialog pass false to
        // show the list.
        if(visible) {
            classDialog.dismiss();
        }else{
            classDialog.show();
        }
    }

    /**
     * save default account and password
     */
    final void saveLoginInfo(){
        // Credentials are written exactly as typed; onCreate later decides from the remember flag
        // whether the password is shown.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString("defaultAccount", account);
        editor.putString("defaultPassword", password);
        // Stored as the inverse of isLoaded(), so a database-filled session records false.
        editor.putBoolean("is_online", !AppSession.getInstance().isLoaded());
        editor.commit();
    }

    /**
     * creates the progress dialog if needed and shows it unless it is showing or the activity is finishing
     */
    static void showProgressDialog(LoginActivity_yx activity) {
        if (activity.progressDialog == null) {
            activity.initProgressDialog();
        }
        // Shown only if not already visible and the activity is not finishing.
        if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.show();
        }
    }

    /**
     * init progress dialog
     */
    final void initProgressDialog() {
        // setup ProgressDialog
        progressDialog = new ProgressDialog(this);
        // Non-cancelable spinner, so back cannot dismiss it during login.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getString(R.string.logining_info));
        progressDialog.setCancelable(false);
    }

    /**
     * Null-checked and dismissed only when showing; onDestroy calls it before the window goes
     * away.
     */
    final void dismissProgressDialog() {
        if (null!=progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Passing false shows the class-choice dialog.
     */
    static void showClassDialog(LoginActivity_yx activity) {
        activity.setClassDialogVisible(false);
    }

    /**
     * btn click action
     */
    public void doBtnAction(View view){
        int id = view.getId();
        // Only the login button id is handled; other ids fall through and do nothing.
        switch (id){
            case R.id.al_btn_login:
                doLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_yx);
        accountEdit = (EditText) findViewById(R.id.al_et_account);
        passwordEdit = (EditText) findViewById(R.id.al_et_password);
        //load preferences
        SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(this);
        String lastAccount = defaultPreference.getString("defaultAccount", "");
        String lastPassword = defaultPreference.getString("defaultPassword", "");
        // Remember-password counts as true when never stored.
        Boolean isRemember = defaultPreference.getBoolean("rembmer_password", true);
        //自动登录动画
        ll = ((LinearLayout) findViewById(R.id.al_ll_qidong));
        //记住密码选项
        cb_al_remember_pw = ((CheckBox)findViewById(R.id.al_cb_remember_pw));
        //加载首选项中的记住密码
        Boolean pwFlag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rembmer_password",true);
        // The checkbox reflects the stored flag, again defaulting to checked.
        if(pwFlag){
            cb_al_remember_pw.setChecked(true);
        }else{
            cb_al_remember_pw.setChecked(false);
        }
        cb_al_remember_pw.setOnCheckedChangeListener(new RememberPasswordYxListener(this));

        if (CommonUtils.isNotEmpty(lastAccount)) {
            accountEdit.setText(lastAccount);
        }
        // Without remembering, the password field stays empty and lastPassword is cleared, which
        // rules out auto-login below.
        if (isRemember&&CommonUtils.isNotEmpty(lastPassword)) {
            passwordEdit.setText(lastPassword);
        } else {
            lastPassword = "";
        }

        // setup ClassChoiceDialog
        LayoutInflater inflater = LayoutInflater.from(this);
        View dlgView = inflater.inflate(R.layout.view_dialog_class_choice, null);
        ListView listView = (ListView) dlgView.findViewById(R.id.lv_vdcc_class);
        ClassChoiceLoginAdapter dialogAdapter = new ClassChoiceLoginAdapter(this);
        listView.setAdapter(dialogAdapter);
        // Class taps are handled by a LoginYxItemClickListener holding this activity.
        listView.setOnItemClickListener(new LoginYxItemClickListener(this));

        classDialog = new Dialog(this, R.style.dialog);
        classDialog.setContentView(dlgView);
        classDialog.setCancelable(false);
        Window window = classDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 80% of the short screen side wide and 60% of the long side tall; for example, 720x1280
        // gives 576x768.
        attributes.width = (int) (MyApplication.screenShortSide * 0.8);
        attributes.height = (int) (MyApplication.screenLongSide * 0.6);
        window.setGravity(Gravity.CENTER);
        // true here means dismiss, so the dialog begins hidden.
        setClassDialogVisible(true);

        //initialize progress dialog
        initProgressDialog();

        //automatic login based on the intent's loginFlag
        boolean loginFlag = Boolean.valueOf(getIntent().getBooleanExtra("loginFlag", true));
        // Auto-login runs only with loginFlag (true when the extra is missing) plus a saved
        // account and a remembered password.
        if (loginFlag&& CommonUtils.isNotEmpty(lastAccount) && CommonUtils.isNotEmpty(lastPassword)) {
            ll.setVisibility(View.VISIBLE);
            autoLogin = true;
            // The soft keyboard is kept hidden because the user does not type during auto-login.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            doLogin();
        }else{
            autoLogin = false;
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // dismiss the progress dialog if showing
        dismissProgressDialog();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user home and consumes the key, so this activity is not finished and
        // stays in its task.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
