package com.lornero.xmf.xmft100;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 主界面消息: 0 切换班级, 1 通知数已取到, 2 重新登录成功后打开通知, 3 需重新登录.
 */
final class MainActivityHandler extends Handler {
    final MainActivity activity;

    MainActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.classNameView.setText(activity.currentClassInfo.getClassName());
                activity.refreshClassName();
                break;
            case 1:
                activity.refreshNoticeBadge();
                break;
            case 2:
                activity.openNoticeWebPage();
                break;
            case 3:
                Toast.makeText(activity, activity.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
