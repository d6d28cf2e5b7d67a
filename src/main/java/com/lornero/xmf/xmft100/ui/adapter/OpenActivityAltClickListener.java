/*
 * Tapping an answer row opens the answer's file from the adapter's cache directory with an intent
 * that FileOpener builds from the file extension. A short toast is shown instead when no intent
 * can be built or when starting the activity throws.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.model.AnswerRecord;

final class OpenActivityAltClickListener implements View.OnClickListener {

	final AnswerRecord item;
	final MessageAdapter owner;

	OpenActivityAltClickListener(MessageAdapter owner, AnswerRecord item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		String filename = MessageAdapter.fileNameOf(item.getAnswerItem());
		// cacheDir and getAnswerItem() are joined with no separator added here, while the
		// extension is taken only from the name that fileNameOf returns.
		Intent intent = FileOpener.getOpenIntent(owner.cacheDir + item.getAnswerItem(), CommonUtils.getFileExtension(filename));
		try {
			// A null intent shows not_support_now; an exception from startActivity, such as
			// finding no app for the intent, is caught below and shows open_failed.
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
