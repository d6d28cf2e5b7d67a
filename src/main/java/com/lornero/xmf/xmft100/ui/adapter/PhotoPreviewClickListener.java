/*
 * On a tap, shows the photo in PhotoShowActivity, passing restorePath as cacheDir and the answer
 * item joined with no separator.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.ui.PhotoShowActivity;

final class PhotoPreviewClickListener implements View.OnClickListener {

	final AnswerRecord photo;
	final MessageAdapter host;

	PhotoPreviewClickListener(MessageAdapter host, AnswerRecord photo) {
		this.host = host;
		this.photo = photo;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(host.context, 
                PhotoShowActivity.class);
		intent.putExtra("restorePath", host.cacheDir
				+ photo.getAnswerItem());
		// Only restorePath is sent; canfx is left unset.
		host.context.startActivity(intent);

	}

}
