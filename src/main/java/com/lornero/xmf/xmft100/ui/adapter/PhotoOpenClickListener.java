/*
 * A tap opens PhotoShowActivity with restorePath set to cacheDir followed directly by the record's
 * answer item.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.ui.PhotoShowActivity;

final class PhotoOpenClickListener implements View.OnClickListener {

	final AnswerRecord photo;
	final MessageAdapter host;

	PhotoOpenClickListener(MessageAdapter host, AnswerRecord photo) {
		this.host = host;
		this.photo = photo;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(host.context, 
                PhotoShowActivity.class);
		// No separator is inserted between the directory and the item.
		intent.putExtra("restorePath", host.cacheDir
				+ photo.getAnswerItem());
		host.context.startActivity(intent);
	}
}
