/*
 * Stamps the current date and time on the student list's header or footer label when it is pulled,
 * then reloads. A pull-down calls loadStudentsAsync and a pull-up runs the activity's RefreshTask.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the student list.
 */
final class StudentListRefreshListener implements PullToRefreshBase.OnRefreshListener2
{

    final StudentListActivity activity;

    StudentListRefreshListener( StudentListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void onPullDownToRefresh( PullToRefreshBase refreshView )
    {
        String label =
                DateUtils.formatDateTime( activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy( true, false ).setLastUpdatedLabel( label );
        // No in-progress check is made before loadStudentsAsync. StudentListHandler ends the
        // refresh when a 256 or 257 reply arrives.
        activity.loadStudentsAsync();
    }

    @Override
    public void onPullUpToRefresh( PullToRefreshBase refreshView )
    {
        String label =
                DateUtils.formatDateTime( activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy( false, true ).setLastUpdatedLabel( label );
        activity.new RefreshTask().execute();
    }
}
