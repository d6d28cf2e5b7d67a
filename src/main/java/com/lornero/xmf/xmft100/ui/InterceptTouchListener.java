/*
 * Coordinates touches between the view this is attached to and chatListView: on every event except
 * action code 1 the list is told not to intercept, and on code 1 interception is allowed again.
 * Returning false lets the view still handle each event itself.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.MotionEvent;
import android.view.View;

final class InterceptTouchListener implements View.OnTouchListener {
    final AnswerActivity activity;

    InterceptTouchListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Keep the list from stealing the gesture until the finger is lifted.
        if (event.getAction() == 1)
            activity.chatListView.requestDisallowInterceptTouchEvent(false);
        else
            activity.chatListView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
