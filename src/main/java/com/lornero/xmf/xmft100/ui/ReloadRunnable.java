/*
 * Refreshes the activity's student status through ChooseActivity.refreshStudentStatus whenever it
 * runs.
 */
package com.lornero.xmf.xmft100.ui;

final class ReloadRunnable implements Runnable {
    final ChooseActivity activity;

    ReloadRunnable(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        ChooseActivity.refreshStudentStatus(activity);
    }
}
