/*
 * Opens an answer's cached file when its row is tapped. It builds the path from the adapter's
 * cacheDir plus the answer item and asks FileOpener for an intent that matches the extension. It
 * reports an unsupported type or a failed launch with a short toast.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.model.AnswerRecord;

final class OpenActivityClickListener implements View.OnClickListener {

	final AnswerRecord item;
	final MessageAdapter owner;

	OpenActivityClickListener(MessageAdapter owner, AnswerRecord item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		String filename = MessageAdapter.fileNameOf(item.getAnswerItem());
		// No separator is inserted between cacheDir and the answer item, and the extension comes
		// from the name that fileNameOf extracts.
		Intent intent = FileOpener.getOpenIntent(owner.cacheDir + item.getAnswerItem(), CommonUtils.getFileExtension(filename));
		try {
			// The null check covers types FileOpener cannot handle, and the catch covers launch
			// failures, for example when no activity accepts the intent.
			if (intent != null)
				owner.context.startActivity(intent);
			else
				Toast.makeText(owner.context, owner.context.getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(owner.context, owner.context.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
		}
	}

}
