/*
 * Turns publish status messages into UI changes on the thread the handler is bound to. Message 0
 * shows the progress dialog, while messages 1, 2 and 3 each show a toast and dismiss it.
 */
package com.lornero.xmf.xmft100.image.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

final class PublishHandler extends Handler {

	PublishHandler(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only message 1 finishes the activity, so after a failure or empty content the user stays
		// on the screen and can edit and retry; any other what value is ignored.
		switch(msg.what) {
		case 0:	// 开始发布
			PublishActivity.showProgressDialog(activity, activity.getString(R.string.publishing));
			break;
		case 1: // 发布成功
			Toast.makeText(activity, activity.getString(R.string.publish_success), Toast.LENGTH_SHORT).show();
			PublishActivity.dismissProgressDialog(activity);
			activity.finish();	
			break;	
		case 2:	// 发布失败
			Toast.makeText(activity, activity.getString(R.string.publish_failed), Toast.LENGTH_SHORT).show();
			PublishActivity.dismissProgressDialog(activity);
			break;
			
		case 3:	// 发布内容为空
			Toast.makeText(activity, activity.getString(R.string.publish_content_empty), Toast.LENGTH_SHORT).show();
			PublishActivity.dismissProgressDialog(activity);
			break;
		}
	}

	private PublishActivity activity;

}
