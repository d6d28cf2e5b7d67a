/*
 * Turns the numeric status codes posted by the student detail background tasks into UI feedback:
 * toasts, progress dialogs, a result alert, broadcasts and closing the screen. Codes 8, 18 and 21
 * open a progress dialog for save, reset and delete, and the matching outcome codes dismiss it. A
 * successful save (6) or delete (19) broadcasts an intent whose action extra tells a listening
 * page to refresh, then finishes the activity. Tasks in this package such as ResetPasswordTask and
 * RemoveClassTask post these codes, sometimes two in a row, for example 3 then 20.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

/* package */final class BjxsHandler extends Handler {
	
	final BjxsActivity activity;
	
	BjxsHandler(BjxsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 2 only shows a toast and leaves any progress dialog open, which is why
		// RemoveClassTask and ResetPasswordTask post 20 or 17 right after it.
		case 2:
			Toast.makeText(activity, activity.getString(R.string.relogin),
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity, activity.getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
			break;
		// Code 4 comes from LoadUserInfoTask after it has stored the fetched fields on the
		// activity, so showStudentInfo can read them.
		case 4:
			BjxsActivity.showStudentInfo(activity);
			break;
		case 5:
			Toast.makeText(activity, activity.getString(R.string.get_data_failed),
					Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(activity, activity.getString(R.string.save_success),
					Toast.LENGTH_SHORT).show();
			
			// 发送更新用户信息页面广播消息，提示更新页面
			Intent intent = new Intent();
			// The action extra lets the receiver tell a save apart from a delete, since both use
			// the same broadcast action.
			intent.putExtra("action", "save_user_info");
			intent.setAction("com.lornero.xmf.xmft100.xsxqwebviewactivity");
			activity.sendBroadcast(intent);
			// 移除正在保存的dialog
			BjxsActivity.dismissProgressDialog(activity);
			// 保存成功即关闭当前页面
			activity.finish();
			break;
		case 7:
			Toast.makeText(activity, activity.getString(R.string.save_failed),
					Toast.LENGTH_SHORT).show();
			BjxsActivity.dismissProgressDialog(activity);
			break;
		case 8: // 弹出正在保存的Dialog
			BjxsActivity.showProgressDialog(activity, activity.getString(R.string.saving));
			break;
		case 9:
			Toast.makeText(activity, activity.getString(R.string.no_change),
					Toast.LENGTH_SHORT).show();
			BjxsActivity.dismissProgressDialog(activity);
			break;
		case 16: //重置密码成功
			// 获取新密码
			String newPassword = (String) msg.getData().get("newPassword");
			BjxsActivity.showAlertDialog(activity, activity.getString(R.string.reset_password_success_info)
					+ newPassword);
			BjxsActivity.dismissProgressDialog(activity);
			break;
		case 17:
			Toast.makeText(activity, activity.getString(R.string.reset_password_failed),
					Toast.LENGTH_SHORT).show();
			BjxsActivity.dismissProgressDialog(activity);
			break;
		case 18:
			// 重置密码时，弹出 “重置中...” 的 dialog
			BjxsActivity.showProgressDialog(activity, activity.getString(R.string.resetting));
			break;
		case 19:
			// 从班级删除成功
			Toast.makeText(activity, activity.getString(R.string.delete_success),
					Toast.LENGTH_SHORT).show();
			// 发送更新用户信息页面广播消息，提示更新页面
			intent = new Intent();
			// Reuses the intent variable declared in case 6, with the same action as the save
			// broadcast but a delete action extra.
			intent.putExtra("action", "delete");
			intent.setAction("com.lornero.xmf.xmft100.xsxqwebviewactivity");
			activity.sendBroadcast(intent);
			// 移除正在删除的dialog
			BjxsActivity.dismissProgressDialog(activity);
			// 删除成功即关闭当前页面
			activity.finish();
			break;
		case 20:
			// 从班级删除失败
			Toast.makeText(activity,
					activity.getString(R.string.delete_failed),
					Toast.LENGTH_SHORT).show();
			BjxsActivity.dismissProgressDialog(activity);
			break;
		case 21:
			// 从班级删除，弹出正在删除的Dialog
			BjxsActivity.showProgressDialog(activity, activity.getString(R.string.deleting));
			break;
		case 22:
			// 手机号码验证失败 提示输入正确的手机号
			Toast.makeText(activity, activity.getString(R.string.enter_right_number),
					Toast.LENGTH_SHORT).show();
			BjxsActivity.dismissProgressDialog(activity);
			break;
		default:
			break;
		}
	}
}
