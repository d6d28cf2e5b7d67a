/*
 * Loads the assignment's questions off the UI thread after trying autoLogin. It then reports to
 * the activity's handler: 99 when downloadQuestions returns true, which builds the screen, and
 * 1010 otherwise, which shows a toast and closes the screen.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

final class LoadAssignmentRunnable implements Runnable {
    final ChooseActivity activity;

    LoadAssignmentRunnable(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        try {
            if (!SessionManager.autoLogin(activity)) {
                activity.handler.sendEmptyMessage(1010);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(1010);
            e.printStackTrace();
        }
        String classId = AppSession.getInstance().getTokenId();
        if (ChooseActivity.downloadQuestions(activity, classId, activity.loadedAssignment)) {
            activity.handler.sendEmptyMessage(99);
        } else {
            activity.handler.sendEmptyMessage(1010);
        }
    }
}
