/*
 * Runs on the main thread and turns the codes posted by the submit thread into UI changes. Code 0
 * shows a publishing spinner; 1 reports success, broadcasts it and closes the screen; 2 reports
 * failure; 3, 4 and 5 report an empty title, an empty body and no class chosen. Every code except
 * 0 closes the spinner if it is showing. The spinner is kept in the activity's progressDialog
 * field and reused across submits.
 */
package com.lornero.xmf.xmft100.image.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

final class PublishTzHandler extends Handler {
    final PublishTzActivity activity;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread. Because this
     * handler is built as an activity field, that is the main thread, so handleMessage can touch
     * views.
     */
    PublishTzHandler(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Created on the first submit and reused afterwards. It is not cancelable, so the
                // user cannot dismiss it while work is running.
                if (this.activity.progressDialog == null) {
                    this.activity.progressDialog = new ProgressDialog(this.activity);
                    this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.activity.progressDialog.setIndeterminate(false);
                    this.activity.progressDialog.setCancelable(false);
                }
                // Skipped when the spinner is already showing or the activity is finishing, since
                // a dialog cannot be shown on a finishing activity.
                if ((this.activity.progressDialog.isShowing()) || (this.activity.isFinishing()))
                    break;
                this.activity.progressDialog.setMessage(this.activity.getString(R.string.publishing));
                this.activity.progressDialog.show();
                break;
            case 1:
                Toast.makeText(this.activity, this.activity.getString(R.string.publish_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Announces the new notice to any receiver registered for this action.
                intent.setAction("com.lornero.xmf.xmft100.PublishTzActivity.addTzSuccess");
                this.activity.sendBroadcast(intent);
                // The spinner is closed before finish so that its window does not outlive the
                // activity.
                if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
                    this.activity.progressDialog.dismiss();
                this.activity.finish();
                break;
            case 2:
                Toast.makeText(this.activity, this.activity.getString(R.string.publish_failed), Toast.LENGTH_SHORT).show();
                if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
                    this.activity.progressDialog.dismiss();
                break;
            // Codes 3 to 5 come from the submit thread's checks, which run after code 0, so the
            // spinner is already up and is closed here.
            case 3:
                Toast.makeText(this.activity, this.activity.getString(R.string.title_empty), Toast.LENGTH_SHORT).show();
                if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
                    this.activity.progressDialog.dismiss();
                break;
            case 4:
                Toast.makeText(this.activity, this.activity.getString(R.string.body_empty), Toast.LENGTH_SHORT).show();
                if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
                    this.activity.progressDialog.dismiss();
                break;
            case 5:
                Toast.makeText(this.activity, this.activity.getString(R.string.choose_class), Toast.LENGTH_SHORT).show();
                if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
                    this.activity.progressDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
