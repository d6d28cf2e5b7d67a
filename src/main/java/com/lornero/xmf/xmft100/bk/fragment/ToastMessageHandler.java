/*
 * Turns the message codes posted by FragmentWD's loads into UI feedback. Codes 1, 2, 5 and 8 show
 * short error toasts, and 4 and 7 show a load-failure toast. Codes 3 and 6 write the download and
 * favourite counts into their text views. Unknown codes are ignored.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastMessageHandler extends Handler {

	final FragmentWD	fragment;

	ToastMessageHandler(FragmentWD fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
		int size;
		String tips;
		switch (what) {
		case 1:
			tips = "帐号错误，请重新登录！";
			Toast.makeText(fragment.getActivity(), tips, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			tips = "无网络连接！";
			Toast.makeText(fragment.getActivity(), tips, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// The count is read when the message is handled, so it shows whatever wdxzItems holds
			// at that moment, for example 0 after an empty reply.
			size = fragment.wdxzItems.size();
			fragment.wdxzCountView.setText("您下载了" + size + "个资源");
			break;
		case 4:
			Toast.makeText(fragment.getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			tips = "您的帐号已在其他地方登录，请重新登录！";
			Toast.makeText(fragment.getActivity(), tips, Toast.LENGTH_SHORT).show();
			break;
		case 6:
			size = fragment.wdscItems.size();
			fragment.wdscCountView.setText("您收藏了" + size + "个资源");
			break;
		case 7:
			Toast.makeText(fragment.getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
			break;
		case 8:
			tips = "您的帐号已在其他地方登录，请重新登录！";
			Toast.makeText(fragment.getActivity(), tips, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
