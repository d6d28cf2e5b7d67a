/*
 * Dialog button handler that closes AddStuActivity when pressed, whichever button or dialog fires
 * it.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;

final class FinishOnClickListener
        implements DialogInterface.OnClickListener
{

    final AddStuActivity activity;

    FinishOnClickListener(AddStuActivity addstuactivity)
    {
        activity = addstuactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        activity.finish();
    }
}
