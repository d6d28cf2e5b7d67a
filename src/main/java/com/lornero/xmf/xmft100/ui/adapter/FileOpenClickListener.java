/*
 * Opens the file behind a message item in an outside app when its view is tapped. The path is the
 * adapter's cache directory plus the record's answer item, and the type comes from the extension
 * of the name that MessageAdapter.fileNameOf gives. Problems end in a short toast rather than a
 * crash.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.model.AnswerRecord;

final class FileOpenClickListener implements View.OnClickListener {

	final AnswerRecord item;
	final MessageAdapter host;

	FileOpenClickListener(MessageAdapter host, AnswerRecord item) {
		this.host = host;
		this.item = item;
	}

	public final void onClick(View v) {
		// The cache directory and answer item are joined with no separator inserted between them.
		Intent intent = FileOpener.getOpenIntent(host.cacheDir
				+ item.getAnswerItem(),
                CommonUtils.getFileExtension(MessageAdapter.fileNameOf(item
						.getAnswerItem())));
		try {
			// A null intent is taken to mean the type is unsupported.
			if (intent != null)
				host.context.startActivity(intent);
			else
				Toast.makeText(host.context, host.context
						.getString(R.string.not_support_now),
						Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(host.context, host.context.getString(R.string.open_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
