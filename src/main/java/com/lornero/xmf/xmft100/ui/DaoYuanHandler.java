/*
 * Turns the numeric codes sent by the attendance loader and the status tasks into UI work on the
 * handler's thread. Codes 2 to 5 all end the pull-to-refresh and clear isLoaded, so another pull
 * can start a load. Codes 1, 6 and 9 reload. Codes 7, 16 and 18 report a failed or empty setting
 * and close the progress dialog. Codes 8 and 17 show that dialog.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DaoYuanHandler extends Handler {

	final DaoYuanActivity activity;

	DaoYuanHandler(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
			activity.gridRefresh.onRefreshComplete();
			activity.isLoaded = false;
			break;
		case 3:
			Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
			activity.gridRefresh.onRefreshComplete();
			activity.isLoaded = false;
			break;
		case 1:
			activity.refresh();
			break;
		case 4:
			// Reads activity.items, which the loader filled before sending 4, so the grid and the
			// summary show the new day together.
			activity.gridAdapter.updateItems(activity.items);
			activity.updateSummary();
			activity.gridRefresh.onRefreshComplete();
			activity.isLoaded = false;
			break;
		case 5:
			activity.gridRefresh.onRefreshComplete();
			activity.isLoaded = false;
			break;
		case 6:
			activity.refresh();
			activity.dismissProgressDialog();
			break;
		case 7:
			Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
			activity.dismissProgressDialog();
			break;
		case 8:
			activity.showProgressDialog("处理中");
			break;
		case 9:
			activity.refresh();
			activity.dismissProgressDialog();
			break;
		case 16:
			Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
			activity.dismissProgressDialog();
			break;
		case 17:
			activity.showProgressDialog("处理中");
			break;
		case 18:
			Toast.makeText(activity, "请先选择", Toast.LENGTH_SHORT).show();
			activity.dismissProgressDialog();
			break;
		case 19:
			// Restores previousTime, so the rejected future day is not kept as the selection.
			activity.selectedTime = activity.previousTime;
			Toast.makeText(activity, "不能选择晚于今天的日期", Toast.LENGTH_SHORT).show();
			activity.dismissProgressDialog();
			break;
		}
	}
}
