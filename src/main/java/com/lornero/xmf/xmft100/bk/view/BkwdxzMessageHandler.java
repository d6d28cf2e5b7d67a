/*
 * Runs on the thread of the handler's looper and turns codes from the loader, the favourite task
 * and download progress into UI changes. Codes 1, 2, 3, 4 and 85 end a list load: each completes
 * the pull-to-refresh and clears activity.loading so another pull can start. Codes 18 to 23 only
 * report favourite results, and 5 updates one row's download controls. Rows are found with
 * findViewWithTag, so a row not currently in the list yields null and its update is skipped.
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
final class BkwdxzMessageHandler extends Handler {
	final BKWDXZActivity activity;
	BkwdxzMessageHandler(BKWDXZActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// Code 1 also arrives from the favourite task when auto-login fails, and it still
			// clears the loading flag.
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
			case 3:
				// Items were replaced by the loader just before; they are handed to the adapter only
				// here, on the handler's thread.
				activity.adapter.setLibraries(activity.items);
				activity.pullRefreshList.onRefreshComplete();
				activity.loading = false;
				break;
			case 4:
				Toast.makeText(activity, "获取消息失败", Toast.LENGTH_SHORT).show();
				activity.pullRefreshList.onRefreshComplete();
				activity.loading = false;
				break;
			// Download state for the row tagged with the bundle's "tag", chosen by arg1. 0 shows
			// progress from "mainProgress", 1 shows the open button, 2 restores the download
			// button and toasts "info", and 3 shows the progress circle at 0. Other arg1 values
			// change nothing.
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
			// Favourite added: hides the first star button and shows the second; case 21 does the
			// reverse. The toast shows only when the row is on screen.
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
			case 19:
				Toast.makeText(activity, "收藏失败！", Toast.LENGTH_SHORT).show();
				break;
			// Codes 20, 23 and 85 all come from errorCode 10005; only 85, which comes from the
			// loader, also ends the refresh.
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
