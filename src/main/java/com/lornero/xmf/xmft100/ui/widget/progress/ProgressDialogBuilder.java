/*
 * Builds a Dialog with no title bar around a view inflated from view_dialog_progress. The title
 * and the cancel button are set on that view, and create sets it as content and returns the
 * dialog.
 */
package com.lornero.xmf.xmft100.ui.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;

/**
 * 标题、水平进度条（0-100）和取消按钮的对话框。
 */
public class ProgressDialogBuilder {

	private final Dialog dialog;
	private final View view;

	public ProgressDialogBuilder(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = View.inflate(context, R.layout.view_dialog_progress, null);
	}

	public void setTitle(String title) {
		((TextView) view.findViewById(R.id.vdp_tv_title)).setText(title);
	}

	public void setCancelButton(String text, final DialogInterface.OnClickListener listener) {
		Button button = (Button) view.findViewById(R.id.vdp_btn_cancel);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel click reports BUTTON_NEGATIVE with the built dialog and does not
				// dismiss it.
				listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}

	public ProgressBar getProgressBar() {
		// Looked up in the same inflated view on each call, so progress set after create shows in
		// the open dialog.
		return (ProgressBar) view.findViewById(R.id.vdp_pb_progress);
	}

	public Dialog create() {
		dialog.setContentView(view);
		return dialog;
	}
}
