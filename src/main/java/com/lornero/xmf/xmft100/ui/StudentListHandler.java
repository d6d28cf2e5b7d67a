package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that receives UI messages from background student loading tasks and
 * applies filtering and adapter updates accordingly.
 */
final class StudentListHandler extends Handler
{
    final StudentListActivity activity;

    StudentListHandler( StudentListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            // The list is filtered again so the current filter also applies to freshly loaded
            // data.
            case 256 :
                activity.filterStudents();
                activity.adapter.setStudents( activity.filteredStudents );
                // falls through: the refresh is completed in both cases
            case 257 :
                activity.listView.onRefreshComplete();
                break;
        }
    }
}
