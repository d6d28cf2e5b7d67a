/*
 * Click handler that launches the camera to take a photo for AnswerActivity, written to
 * tempImagePath; the result returns to the activity's onActivityResult with request code 0.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

import java.io.File;

final class CaptureImageListener
        implements View.OnClickListener
{

    final AnswerActivity activity;

    CaptureImageListener(AnswerActivity answeractivity)
    {
        activity = answeractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Fast double clicks are dropped silently; if external storage is not mounted, a long
        // toast is shown instead of launching.
        if (!CommonUtils.isFastDoubleClick())
            if (Environment.getExternalStorageState().equals("mounted"))
            {
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                // The output extra tells the camera where to write the full-size image;
                // videoQuality 0 requests low quality.
                intent.putExtra("output", Uri.fromFile(new File(activity.tempImagePath)));
                intent.putExtra("android.intent.extra.videoQuality", 0);
                activity.startActivityForResult(intent, 0);
            } else
            {
                Toast.makeText(activity, activity.getString(R.string.no_sdcard), 1).show();
                return;
            }
    }
}
