/*
 * Turns numeric message codes posted to the add-student screen into UI feedback on the UI thread.
 * Code 6 opens the progress dialog with the in-progress text. Codes 2, 3, 5, 7, 8 and 9 each show
 * a short toast and close that dialog. Code 4 shows an alert with the success text and then closes
 * the dialog. Codes that are not listed, such as 1, are ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

final class AddStuHandler extends Handler {

    final AddStuActivity addStuActivity;

    /**
     * The no-argument super() binds the handler to the looper of the constructing thread, so it
     * must be built on a thread with a looper, normally the UI thread where these toasts and
     * dialogs have to run.
     */
    AddStuHandler(AddStuActivity context) {
        super();
        this.addStuActivity = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            Toast.makeText(addStuActivity,
                    addStuActivity.getString(R.string.relogin),
                    Toast.LENGTH_SHORT).show();
            AddStuActivity.dismissProgressDialog(addStuActivity);
            break;
        case 3:
            Toast.makeText(addStuActivity,
                    addStuActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
            AddStuActivity.dismissProgressDialog(addStuActivity);
            break;
        case 4:
            Bundle data = msg.getData();
            // The string stored under the "password" key of the message bundle is appended to the
            // success text shown in the alert.
            String username = (String) data.get("password");
            AddStuActivity.showAlertDialog(addStuActivity,
                    addStuActivity.getString(R.string.add_stu_success)
                            + username);
            // The alert is shown before the progress dialog is dismissed, so both are briefly on
            // screen together.
            AddStuActivity.dismissProgressDialog(addStuActivity);
            break;
        case 5:
            Toast.makeText(addStuActivity,
                    addStuActivity.getString(R.string.add_stu_failed),
                    Toast.LENGTH_SHORT).show();
            AddStuActivity.dismissProgressDialog(addStuActivity);
            break;
        case 6:
            // This is the only case that opens the progress dialog; every other listed case closes
            // it.
            AddStuActivity.showProgressDialog(addStuActivity,
                    addStuActivity.getString(R.string.add_student_process));
            break;
        case 7:
            Toast.makeText(addStuActivity,
                    addStuActivity.getString(R.string.name_or_phone_empty),
                    Toast.LENGTH_SHORT).show();
            AddStuActivity.dismissProgressDialog(addStuActivity);
            break;
        case 8:
            Toast.makeText(addStuActivity,
                    addStuActivity.getString(R.string.enter_right_number),
                    Toast.LENGTH_SHORT).show();
            AddStuActivity.dismissProgressDialog(addStuActivity);
            break;
        case 9:
            Toast.makeText(
                    addStuActivity,
                    addStuActivity
                            .getString(R.string.mobile_linked_student_in_class),
                    Toast.LENGTH_SHORT).show();
            AddStuActivity.dismissProgressDialog(addStuActivity);
            break;
        }
    }
}
