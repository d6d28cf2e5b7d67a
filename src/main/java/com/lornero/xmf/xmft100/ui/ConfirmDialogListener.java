/*
 * Dialog button handler that starts the card unbind through UserUpdateCardActivity.unbindCard; the
 * which argument is ignored, so any button it is attached to triggers the unbind.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;

final class ConfirmDialogListener
        implements DialogInterface.OnClickListener
{

    final UserUpdateCardActivity activity;

    ConfirmDialogListener(UserUpdateCardActivity userupdatecardactivity)
    {
        activity = userupdatecardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        UserUpdateCardActivity.unbindCard(activity);
    }
}
