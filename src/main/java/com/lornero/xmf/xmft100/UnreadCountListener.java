package com.lornero.xmf.xmft100;

import com.readystatesoftware.viewbadger.BadgeView;

import io.rong.imkit.RongIM;

/**
 * 家校联系未读消息数角标.
 */
final class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
    final MainActivity activity;

    UnreadCountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessageIncreased(int count) {
        if (activity.chatBadge == null) {
            activity.chatBadge = new BadgeView(activity, activity.chatLayout);
            activity.chatBadge.c();
        }
        if (count == 0) {
            activity.chatBadge.setText("");
            activity.chatBadge.b();
        } else if (count > 0 && count < 100) {
            activity.chatBadge.setText("" + count);
            activity.chatBadge.a();
        } else {
            activity.chatBadge.setText("99+");
            activity.chatBadge.a();
        }
    }
}
