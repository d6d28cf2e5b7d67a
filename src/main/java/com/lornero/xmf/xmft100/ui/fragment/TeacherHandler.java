/*
 * 256 hands the adapter the refilled teachers list and falls through into 257, so success and
 * failure both end the pull-to-refresh.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class TeacherHandler extends Handler {

	final TeacherFragment fragment;

	TeacherHandler(TeacherFragment fragment) {
		this.fragment = fragment;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 256: // 数据已更新，刷新列表后同样结束刷新
				fragment.adapter.setStudents(fragment.teachers);
			case 257:
				fragment.listView.onRefreshComplete();
		}
	}

}
