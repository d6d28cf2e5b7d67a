/*
 * Opens PhotoShowActivity for one answer photo. The restorePath passed is the owner's cacheDir
 * followed directly by the record's answer item.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.ui.PhotoShowActivity;

final class PhotoShowClickListener implements View.OnClickListener {
	final AnswerRecord photo;
	final MessageAdapter owner;

	PhotoShowClickListener(MessageAdapter owner, AnswerRecord photo) {
		this.owner = owner;
		this.photo = photo;
	}

	@Override
	public final void onClick(View view) {
		// No separator is inserted between the two parts, so one of them must already supply it.
		Intent intent = new Intent(owner.context, PhotoShowActivity.class);
		intent.putExtra("restorePath", owner.cacheDir
				+ photo.getAnswerItem());
		owner.context.startActivity(intent);
	}
}
