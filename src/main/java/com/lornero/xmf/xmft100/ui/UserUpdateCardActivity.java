/*
 * Lets the user change the role and number of an existing card, or unbind it, starting from the
 * cardId and role extras in the launching intent. onCreate fills the role text and card field and
 * builds a role-picker dialog over the fixed role codes 1 to 7. It finishes the activity when
 * either extra is empty. The confirm button and the unbind path both check the role and card
 * number, post a code to UpdateCardHandler, then start a request on a new thread. The progress
 * dialog helpers here open and close the dialog. The session singleton is saved in the instance
 * state and copied back when the activity is recreated.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class UserUpdateCardActivity extends Activity {
    String selectedRole;// 所选角色
    /**
     * Card number taken from the intent and put into the field at startup.
     */
    private String initialCardId;
    /**
     * Role taken from the intent. The unbind path sends this instead of the role picked in the
     * dialog.
     */
    String initialRole;

    TextView roleTextView;
    EditText cardIdEditText;
    private com.lornero.xmf.xmft100.ui.adapter.ClassChoiceAdapter2 roleAdapter;
    /**
     * Raw list of role code strings that feeds the picker adapter.
     */
    List roleList;
    Dialog roleDialog;

    /**
     * Field initialisers run while the activity is constructed, which happens on the UI thread, so
     * the handler uses the main looper.
     */
    Handler handler = new UpdateCardHandler(this);
    ProgressDialog progressDialog;

    /**
     * setCancelable(false) keeps the spinner up against the back key and outside touches, so it
     * closes only when dismissed in code.
     */
    final void initProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    static void dismissProgressDialog(UserUpdateCardActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * Creates the dialog lazily if needed. It skips showing when the dialog is already visible,
     * which also keeps the old message, or when the activity is finishing, because a dialog shown
     * on a finishing activity can fail to get a window.
     */
    static void showProgressDialog(UserUpdateCardActivity activity, String message) {
        if (activity.progressDialog == null) {
            activity.initProgressDialog();
        }
        if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.setMessage(message);
            activity.progressDialog.show();
        }
    }

    /**
     * synchronized only serialises creating and starting the thread. Each call still launches its
     * own UpdateCardTask, so repeated taps send repeated requests.
     */
    private synchronized void submitCard(String cardId, String role) {
        Thread thread = new Thread(new UpdateCardTask(this, cardId, role));
        thread.start();
    }

    /**
     * Stores the picked role code, shows its title through getRelationTitle and closes the picker.
     */
    static void selectRole(UserUpdateCardActivity activity, String role) {
        activity.selectedRole = role;
        activity.roleTextView.setText(com.lornero.xmf.xmft100.common.CommonUtils.getRelationTitle(role));
        activity.roleDialog.dismiss();
    }

    /**
     * Starts an UnbindCardTask for the given card and role on a new thread. Like submitCard, each
     * call starts a separate thread.
     */
    final synchronized void bindCard(String cardId, String role) {
        Thread thread = new Thread(new UnbindCardTask(this, cardId, role));
        thread.start();
    }

    // Validates the entered card number, then starts the unbind request with the initial role
    static void unbindCard(UserUpdateCardActivity activity) {
        if (TextUtils.isEmpty(activity.selectedRole)) {
            com.lornero.xmf.xmft100.common.CommonUtils.showToast(activity,
                    "请先选择角色");
            return;
        }
        String cardId = activity.cardIdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(cardId)) {
            com.lornero.xmf.xmft100.common.CommonUtils.showToast(activity,
                    "请输入卡号");
            return;
        }
        // Parsing accepts only a decimal int. For example "00123" becomes 123 and is sent as
        // "123". "12a", or anything above 2147483647, fails and shows the correct-number toast.
        Boolean correct = true;
        int cardNumber = 0;
        try {
            cardNumber = Integer.parseInt(cardId);
        } catch (NumberFormatException e1) {
            correct = false;
        }
        if (!correct) {
            com.lornero.xmf.xmft100.common.CommonUtils.showToast(activity, "请输入正确的卡号");
            return;
        }
        // Code 16 is queued on the handler before the worker starts, so it is handled ahead of any
        // message the worker posts there.
        activity.handler.sendEmptyMessage(16);
        activity.bindCard(String.valueOf(cardNumber), activity.initialRole);
    }

    /**
     * Click dispatcher for the screen's views, keyed on the clicked view's id.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            onBackPressed();
            break;
        case R.id.tv_now_choosed_juese:
            this.roleDialog.show();
            break;
        case R.id.btn_unbind:
            // Unbinding waits for the positive button, which is handled by ConfirmDialogListener.
            // The negative button has no listener and only closes the alert.
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要解除绑定吗？")
                    .setPositiveButton("确定", new ConfirmDialogListener(this))
                    .setNegativeButton("取消", null).show();
            break;
        case R.id.btn_ok:
            // Same checks as unbindCard, using break instead of return, but this path sends the
            // role chosen in the picker rather than initialRole.
            if (TextUtils.isEmpty(selectedRole)) {
                com.lornero.xmf.xmft100.common.CommonUtils.showToast(this,
                        "请先选择角色");
                break;
            }
            String cardId = cardIdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(cardId)) {
                com.lornero.xmf.xmft100.common.CommonUtils.showToast(this,
                        "请输入卡号");
                break;
            }
            Boolean correct = true;
            int cardNumber = 0;
            try {
                cardNumber = Integer.parseInt(cardId);
            } catch (NumberFormatException e1) {
                correct = false;
            }
            if (!correct) {
                com.lornero.xmf.xmft100.common.CommonUtils.showToast(this, "请输入正确的卡号");
                break;
            }
            // Code 6 is queued before the thread starts, so it is handled ahead of any message the
            // worker posts to this handler.
            this.handler.sendEmptyMessage(6);
            submitCard(String.valueOf(cardNumber), this.selectedRole);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app language is applied before any layout is inflated.
        com.lornero.xmf.xmft100.common.CommonUtils.changeAppLanguage(this);
        // On recreation the session singleton is refilled from the copy saved in
        // onSaveInstanceState under the same UserInfo key.
        if (savedInstanceState != null) {
            com.lornero.xmf.xmft100.model.AppSession session = (com.lornero.xmf.xmft100.model.AppSession) savedInstanceState
                    .getSerializable("UserInfo");
            if (session != null)
                com.lornero.xmf.xmft100.model.AppSession.getInstance()
                        .copyFrom(session);
        }
        setContentView(R.layout.activity_user_update_card);

        this.initialCardId = this.getIntent().getStringExtra("cardId");
        this.initialRole = this.getIntent().getStringExtra("role");
        if (TextUtils.isEmpty(this.initialCardId)
                || TextUtils.isEmpty(this.initialRole)) {
            this.finish();
        } else {
            // When both extras are present, the picker starts on the role from the intent.
            this.selectedRole = this.initialRole;
            // Role codes 1 to 7 in a fixed order. getRelationTitle turns a code into the text
            // shown in roleTextView.
            this.roleList = new ArrayList();
            this.roleList.add("1");
            this.roleList.add("2");
            this.roleList.add("3");
            this.roleList.add("4");
            this.roleList.add("5");
            this.roleList.add("6");
            this.roleList.add("7");

        }

        this.roleTextView = (TextView) this.findViewById(R.id.tv_now_choosed_juese);
        this.cardIdEditText = (EditText) this.findViewById(R.id.et_kahao);
        this.roleTextView.setText(com.lornero.xmf.xmft100.common.CommonUtils.getRelationTitle(this.selectedRole));
        this.cardIdEditText.setText(this.initialCardId);
        
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_dialog_role_choice, null);
        ListView roleListView = (ListView) view
                .findViewById(R.id.lv_vdrc_role);
        this.roleAdapter = new com.lornero.xmf.xmft100.ui.adapter.ClassChoiceAdapter2(
                this, roleList, this.selectedRole);
        roleListView.setAdapter(this.roleAdapter);
        roleListView.setOnItemClickListener(new CardItemClickListener(this));
        this.roleDialog = new Dialog(this, R.style.dialog);
        this.roleDialog.setContentView(view);
        Window dialogWindow = this.roleDialog.getWindow();
        LayoutParams params = dialogWindow.getAttributes();
        // The dialog width is 70% of the screen's short side, so a 1080 px short side gives 756
        // px.
        params.width = (int) (MyApplication.screenShortSide * 0.7);
        dialogWindow.setGravity(Gravity.CENTER);
        // The progress dialog exists from startup, so the lazy branch in showProgressDialog is
        // only a fallback.
        initProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The role dialog is dismissed so its window is not left attached to the destroyed
        // activity.
        if (this.roleDialog != null)
            this.roleDialog.dismiss();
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole session singleton is stored as a Serializable, and onCreate reads it back with
        // getSerializable.
        outState.putSerializable("UserInfo",
                com.lornero.xmf.xmft100.model.AppSession.getInstance());
        super.onSaveInstanceState(outState);
    }
}
