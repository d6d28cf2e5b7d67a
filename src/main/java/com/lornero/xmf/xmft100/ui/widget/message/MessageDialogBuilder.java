/*
 * Builds a Dialog with no title bar around one view inflated from view_dialog_message. The setters
 * write text into that view, and setButton also shows a button and wires it to the caller's
 * listener. create sets the view as content and returns the same dialog on every call.
 */
package com.lornero.xmf.xmft100.ui.widget.message;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;

/**
 * 标题、消息和两个按钮的对话框；按钮回调收到创建出的对话框。
 */
public class MessageDialogBuilder {

	private final Dialog dialog;
	private final View view;

	public MessageDialogBuilder(Context context) {
		dialog = new Dialog(context);
		// The window feature has to be requested before content is set, and create sets the
		// content later.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = View.inflate(context, R.layout.view_dialog_message, null);
	}

	public void setTitle(String title) {
		((TextView) view.findViewById(R.id.vdm_tv_title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) view.findViewById(R.id.vdm_tv_message)).setText(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(R.id.vdm_btn_positive, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(R.id.vdm_btn_negative, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) view.findViewById(id);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Nothing here dismisses the dialog. The listener gets it with BUTTON_POSITIVE or
		// BUTTON_NEGATIVE and must close it, and a null listener fails only when the button is
		// clicked.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, which);
			}
		});
	}

	public Dialog create() {
		dialog.setContentView(view);
		return dialog;
	}
}
