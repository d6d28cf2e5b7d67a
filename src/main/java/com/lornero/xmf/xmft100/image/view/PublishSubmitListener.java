/*
 * On click, calls clearTempImages and then starts PublishTask on a new thread, which keeps the
 * publish call off the UI thread.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class PublishSubmitListener implements View.OnClickListener {

	PublishSubmitListener(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// 发布消息
		PublishActivity.clearTempImages(activity);
		new Thread(new PublishTask(this)).start();
	}

	final PublishActivity activity;

}
