/*
 * Runs ClearDataTask's progress signals on the activity's thread. Message 0 shows dialog 1 and
 * message 1 dismisses it. Any other what value is ignored.
 */
package com.lornero.xmf.xmft100.ui.settings;

import android.os.Handler;
import android.os.Message;

final class ClearDataHandler extends Handler {
    final ClearDataActivity activity;

    ClearDataHandler(ClearDataActivity clearDataActivity) {
        super();
        this.activity = clearDataActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.showDialog(1);
                break;
            case 1:
                activity.dismissDialog(1);
                break;
        }
    }
}
