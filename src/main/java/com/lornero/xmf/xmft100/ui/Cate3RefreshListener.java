package com.lornero.xmf.xmft100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the Cate3List screen. This listener delegates the
 * actual data loading to the host activity.
 */
final class Cate3RefreshListener implements PullToRefreshBase.e
{

    final ShowCate3ListActivity activity;

    Cate3RefreshListener( ShowCate3ListActivity ctx )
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
        // If a load is already running, the new pull is ended at once and the flag reset rather
        // than starting a second load.
        if ( !activity.isLoading )
        {
            activity.isLoading = true;
            activity.loadData();
        }
        else
        {
            activity.listView.o();
            activity.isLoading = false;
        }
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
