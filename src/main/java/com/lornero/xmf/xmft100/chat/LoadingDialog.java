/*
 * Loading dialog in the WinDialog style, built from the loading layout, with a message line that
 * showMessage fills in and makes visible.
 */
package com.lornero.xmf.xmft100.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;

public final class LoadingDialog extends Dialog{
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.WinDialog);
        setContentView(R.layout.de_ui_dialog_loading);
        // This stays null if the layout has no view with the platform message id.
        this.messageView = ((TextView)findViewById(android.R.id.message));
    }

    public void showMessage(String message) {
        // Without a message view, the text is dropped without any error.
        if (this.messageView != null) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touch-down events return false without reaching Dialog's own touch handling; every other
        // action is passed to the superclass.
        return event.getAction() != MotionEvent.ACTION_DOWN ? super.onTouchEvent(event) : false;
    }

    @Override
    public void show()
    {
        super.show();
    }
}
