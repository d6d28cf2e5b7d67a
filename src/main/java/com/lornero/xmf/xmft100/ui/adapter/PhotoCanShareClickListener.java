/*
 * On a tap, opens PhotoShowActivity for the photo at cacheDir followed directly by the answer
 * item, and passes the canfx flag as well.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.ui.PhotoShowActivity;

final class PhotoCanShareClickListener implements View.OnClickListener {

	final AnswerRecord photo;
	final MessageAdapter host;

	PhotoCanShareClickListener(MessageAdapter host, AnswerRecord photo) {
		this.host = host;
		this.photo = photo;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(host.context, 
                PhotoShowActivity.class);
		intent.putExtra("restorePath", host.cacheDir
				+ photo.getAnswerItem());
		// canfx is the one extra this listener adds beyond restorePath.
		intent.putExtra("canfx", true);
		host.context.startActivity(intent);
	}
}
