/*
 * Applies results from the loader, the favourite task and download updates to the activity's
 * views, on the handler's thread. Codes 1, 2, 6, 7 and 85 close a load, each completing the
 * pull-to-refresh and resetting activity.loading. Code 3 starts a new load, 5 redraws one row's
 * download controls, and 18 to 23 report favourite outcomes. Row lookups use findViewWithTag, so a
 * row that is not on screen returns null and its update is dropped.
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

//消息处理类
final class BkyejMessageHandler extends Handler {
	final BKYEJActivity activity;
	BkyejMessageHandler(BKYEJActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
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
			// Sent by the age dialog after it changes pageCode. loadData is called here without
			// setting the loading flag.
			case 3:
				activity.loadData();
				break;
			case 6:
				// Items were replaced by the loader just before; they reach the adapter only here.
				activity.adapter.setLibraries(activity.items);
				activity.pullRefreshList.onRefreshComplete();
				activity.loading = false;
				break;
			case 7:
				Toast.makeText(activity, "获取消息失败", Toast.LENGTH_SHORT).show();
				activity.pullRefreshList.onRefreshComplete();
				activity.loading = false;
				break;				
			// arg1 picks the row state: 0 shows progress from "mainProgress", 1 shows only the
			// open button, 2 brings back the download button and toasts "info", and 3 resets the
			// progress circle to 0. Any other arg1 leaves the row as it was.
			case 5:
				Bundle b = msg.getData();
				String orderId  = b.getString("tag");
				
				View view = activity.pullRefreshList.findViewWithTag(orderId);
				if(view != null)
				{
					CircleProgress cp = (CircleProgress) view.findViewById(R.id.vili_cp_download);
					
					ImageButton downloadBtn = (ImageButton) view.findViewById(R.id.vili_ib_download);
					ImageButton openBtn = (ImageButton) view.findViewById(R.id.vili_ib_open);
					if(msg.arg1 == 0)
					{
						openBtn.setVisibility(View.GONE);
						downloadBtn.setVisibility(View.GONE);
						cp.setVisibility(View.VISIBLE);
						cp.setProgress(b.getInt("mainProgress"));
					}
					else if(msg.arg1 == 2)
					{
						String info = b.getString("info");
						openBtn.setVisibility(View.GONE);
						downloadBtn.setVisibility(View.VISIBLE);
						cp.setVisibility(View.GONE);
						Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
					}
					else if(msg.arg1 == 1)
					{
						openBtn.setVisibility(View.VISIBLE);
						downloadBtn.setVisibility(View.GONE);
						cp.setVisibility(View.GONE);
					}
					else if(msg.arg1 == 3)
					{
						openBtn.setVisibility(View.GONE);
						downloadBtn.setVisibility(View.GONE);
						cp.setVisibility(View.VISIBLE);
						cp.setProgress(0);
					}
					
				}
				break;
			// Favourite added: the first star button is hidden and the second shown, and case 21
			// swaps them back. If the buttons are missing, the swap is skipped but the toast still
			// shows.
			case 18:
				b = msg.getData();
				String libId = b.getString("tag");
				
				View itemView = activity.pullRefreshList.findViewWithTag(libId);
				if(itemView != null)
				{
					ImageButton btn1 = (ImageButton) itemView.findViewById(R.id.vili_ib_sc1);
					ImageButton btn2 = (ImageButton) itemView.findViewById(R.id.vili_ib_sc2);
					
					if(btn1 != null && btn2 != null)
					{
						btn1.setVisibility(View.GONE);
						btn2.setVisibility(View.VISIBLE);
					}
					
					Toast.makeText(activity, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			// Failures for flag "0"; case 22 is the same for flag "1". Neither touches the loading
			// flag.
			case 19:
				Toast.makeText(activity, "收藏失败！", Toast.LENGTH_SHORT).show();
				break;
			case 20:
				Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
				break;
			case 21:
				b = msg.getData();
				libId = b.getString("tag");
				
				itemView = activity.pullRefreshList.findViewWithTag(libId);
				if(itemView != null)
				{
					ImageButton btn1 = (ImageButton) itemView.findViewById(R.id.vili_ib_sc1);
					ImageButton btn2 = (ImageButton) itemView.findViewById(R.id.vili_ib_sc2);
					
					if(btn1 != null && btn2 != null)
					{
						btn1.setVisibility(View.VISIBLE);
						btn2.setVisibility(View.GONE);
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
			// Codes 20, 23 and 85 all stem from errorCode 10005, but only 85, from the loader,
			// also ends the refresh.
			case 85:
				Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
				activity.pullRefreshList.onRefreshComplete();
				activity.loading = false;
				break;
			default:
				;
		}
		
	}
}
