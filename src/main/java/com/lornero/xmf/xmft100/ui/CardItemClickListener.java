/*
 * Maps a tapped row to the role at the same position in roleList and passes it to
 * UserUpdateCardActivity.selectRole.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

final class CardItemClickListener
        implements AdapterView.OnItemClickListener
{

    final UserUpdateCardActivity activity;

    CardItemClickListener(UserUpdateCardActivity userupdatecardactivity)
    {
        activity = userupdatecardactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The position must index roleList, so the list and the adapter rows have to stay in the
        // same order.
        String role = (String)activity.roleList.get(position);
        UserUpdateCardActivity.selectRole(activity, role);
    }
}
