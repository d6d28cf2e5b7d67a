/*
 * Turns the numeric codes posted to the activity's handler into UI changes on the handler's
 * thread. Codes 1, 2, 6, 7 and 85 end a load: each calls onRefreshComplete and clears
 * activity.loading, which the pull-down listener checks before starting another load. Codes 18 to
 * 23 report favourite results and touch only a toast and one row's buttons, and 5 updates one
 * row's download controls.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.ui.widget.CircleProgress;

final class BKWDSCMessageHandler extends Handler {

	BKWDSCMessageHandler(BKWDSCActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
			activity.pullRefreshList.onRefreshComplete();
			activity.loading = false;
			break;
		case 2:
			Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
			activity.pullRefreshList.onRefreshComplete();
			activity.loading = false;
			break;
		// Only a row currently in the list whose view tag equals the bundle's "tag" string is
		// updated. arg1 picks the state: 3 shows the ring at 0, 0 shows it at mainProgress, 1
		// shows the open button, 2 shows the download button again with the info toast; any other
		// arg1 changes nothing.
		case 5://下载通知
			Bundle data5 = msg.getData();
			String tag5 = data5.getString("tag");
			View view5 = activity.pullRefreshList.findViewWithTag(tag5);
			if(view5 != null){
				CircleProgress cp_download = (CircleProgress)view5.findViewById(R.id.vili_cp_download);
				ImageButton ib_download = (ImageButton)view5.findViewById(R.id.vili_ib_download);
				ImageButton ib_open = (ImageButton)view5.findViewById(R.id.vili_ib_open);
				//如果当前View还存在
				if(msg.arg1 == 0){//正在下载
					ib_open.setVisibility(View.GONE);
					ib_download.setVisibility(View.GONE);
					cp_download.setVisibility(View.VISIBLE);
					int mainProgress = data5.getInt("mainProgress");
					cp_download.setProgress(mainProgress);
				}else if(msg.arg1 == 2){//下载异常
					String info = data5.getString("info");
					ib_open.setVisibility(View.GONE);
					ib_download.setVisibility(View.VISIBLE);
					cp_download.setVisibility(View.GONE);
					Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
				}else if(msg.arg1 == 1){//可以打开
					ib_open.setVisibility(View.VISIBLE);
					ib_download.setVisibility(View.GONE);
					cp_download.setVisibility(View.GONE);
				}else if(msg.arg1 == 3){//开始下载
					ib_open.setVisibility(View.GONE);
					ib_download.setVisibility(View.GONE);
					cp_download.setVisibility(View.VISIBLE);
					cp_download.setProgress(0);
				}			
			}			
			break;
		case 6:
			// Publishes items the loader replaced just before.
			activity.adapter.setLibraries(activity.items);
			activity.pullRefreshList.onRefreshComplete();
			activity.loading = false;
			break;
		case 7:
			Toast.makeText(activity, "获取消息失败", Toast.LENGTH_SHORT).show();
			activity.pullRefreshList.onRefreshComplete();
			activity.loading = false;
			break;
		// Favouriting hides vili_ib_sc1 and shows vili_ib_sc2, and code 21 does the reverse; the
		// toast shows only when the row is found.
		case 18://收藏成功
			Bundle bundle18 = msg.getData();
			String tag18 = bundle18.getString("tag");
			View view18 = activity.pullRefreshList.findViewWithTag(tag18);
			if(view18 != null){
				ImageButton ib_sc1 = (ImageButton)view18.findViewById(R.id.vili_ib_sc1);
				ImageButton ib_sc2 = (ImageButton)view18.findViewById(R.id.vili_ib_sc2);
				if(ib_sc1!=null && ib_sc2!=null){
					ib_sc1.setVisibility(View.GONE);
					ib_sc2.setVisibility(View.VISIBLE);
				}
				Toast.makeText(activity, "收藏成功！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Favourite failures and login-elsewhere results only toast; they leave the buttons and
		// the loading flag alone.
		case 19:
			Toast.makeText(activity, "收藏失败！", Toast.LENGTH_SHORT).show();
			break;
		case 20:
			Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
			break;
		case 21://取消收藏成功
			Bundle bundle21 = msg.getData();
			String tag21 = bundle21.getString("tag");
			View view21 = activity.pullRefreshList.findViewWithTag(tag21);
			if(view21 != null){
				ImageButton ib_sc1 = (ImageButton)view21.findViewById(R.id.vili_ib_sc1);
				ImageButton ib_sc2 = (ImageButton)view21.findViewById(R.id.vili_ib_sc2);
				if(ib_sc1!=null && ib_sc2!=null){
					ib_sc1.setVisibility(View.VISIBLE);
					ib_sc2.setVisibility(View.GONE);
				}
				Toast.makeText(activity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 22:
			Toast.makeText(activity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
			break;
		case 23:
			Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
			break;
		// Sent by the loader for errorCode 10005; unlike 20 and 23 it also ends the refresh.
		case 85:
			Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
			activity.pullRefreshList.onRefreshComplete();
			activity.loading = false;
			break;
		}
	}
	
	private final BKWDSCActivity activity;
	
}
