package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the student list.
 */
final class StudentListRefreshListener implements PullToRefreshBase.e
{

    final StudentListActivity activity;

    StudentListRefreshListener( StudentListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void a( PullToRefreshBase refreshView )
    {
        String label =
                DateUtils.formatDateTime( activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );

        // Update the LastUpdatedLabel
        refreshView.a( true, false ).a( label );
        // Pull down always reloads, with no in-progress guard, unlike the Cate3 screen.
        activity.loadStudentsAsync();
    }

    @Override
    public void b( PullToRefreshBase refreshView )
    {
        String label =
                DateUtils.formatDateTime( activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
        // Update the LastUpdatedLabel
        refreshView.a( false, true ).a( label );
        activity.new PullUpTask().execute();
    }
}
