/*
 * Refresh callbacks for the Cate3 list. A pull-down stamps the header's last-updated label and
 * starts loadData unless a load is already running. A pull-up stamps the footer label and runs the
 * activity's RefreshTask.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the Cate3List screen. This listener delegates the
 * actual data loading to the host activity.
 */
final class Cate3RefreshListener implements PullToRefreshBase.OnRefreshListener2
{

    final ShowCate3ListActivity activity;

    Cate3RefreshListener( ShowCate3ListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void onPullDownToRefresh( PullToRefreshBase refreshView )
    {
        // The label is the current date and time in abbreviated form.
        String label =
                DateUtils.formatDateTime( activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy( true, false ).setLastUpdatedLabel( label );
        // Cate3ListHandler clears isLoading when a load finishes. A pull during a load just closes
        // the refresh indicator, and it also clears the flag.
        if ( !activity.isLoading )
        {
            activity.isLoading = true;
            activity.loadData();
        }
        else
        {
            activity.listView.onRefreshComplete();
            activity.isLoading = false;
        }
    }

    @Override
    public void onPullUpToRefresh( PullToRefreshBase refreshView )
    {
        String label =
                DateUtils.formatDateTime( activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy( false, true ).setLastUpdatedLabel( label );
        // The pull-up path neither reads nor sets isLoading.
        activity.new RefreshTask().execute();
    }
}
