/*
 * Shows the outcome of a password change as a toast. On success (code 2) it stores the activity's
 * newPassword under defaultPassword in the default shared preferences and then closes the screen.
 * Codes 3 to 5 are separate failures: wrong original password, typed passwords that differ, and a
 * failed update.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

/* package */final class ChangePwdHandler extends Handler {
    
	final ChangePwdActivity activity;
	
	ChangePwdHandler(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 1:
    		CommonUtils.showToast(activity,
                    activity.getString(R.string.network_error));
    		break;
    	case 2:
			CommonUtils.showToast(activity,
                    activity.getString(R.string.update_success));
			
			// 将保存成功的密码保存到sharePreference中
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(activity.getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("defaultPassword", activity.newPassword);
			// commit writes synchronously, so the new password is stored before finish closes the
			// screen.
			editor.commit();
			
			activity.finish();
			break;
		case 3:
			CommonUtils.showToast(activity,
                    activity.getString(R.string.original_password_error));
			break;
		case 4:
			CommonUtils.showToast(activity,
                    activity.getString(R.string.typed_password_differ));
			break;
		case 5:
			CommonUtils.showToast(activity,
                    activity.getString(R.string.update_failed));
			break;
		default:
    		break;
    	}
    }
}
