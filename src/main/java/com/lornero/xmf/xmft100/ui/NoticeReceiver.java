/*
 * Acts on "NEW_NOTICE_FLAG" broadcasts that name a position in AnswerActivity.answerList and carry
 * a type extra. Type "3" opens the share dialog, "1" opens the delete dialog when mode is 0, "2"
 * plays the answer as video, and anything else toggles audio playback of that answer.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornero.xmf.xmft100.model.AnswerRecord;

import java.io.File;

final class NoticeReceiver extends BroadcastReceiver {
    final AnswerActivity activity;

    NoticeReceiver(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("NEW_NOTICE_FLAG")) {
            Bundle extras = intent.getExtras();
            int position = extras.getInt("POSITION");
            String type = extras.getString("type");
            AnswerRecord answerRecord = (AnswerRecord) activity.answerList
                    .get(position);
            if ((type != null) && (type.equals("3"))) {
                activity.showShareDialog(position);
            } else if ((activity.mode == 0) && (type != null)
                    && (type.equals("1"))) {
                activity.showDeleteDialog(position);
            } else if ((type != null) && (type.equals("2"))) {
                String path = activity.getAssignmentAnswerPath()
                        + File.separator + answerRecord.getAnswerItem();
                activity.playVideo(path);
            } else {
                try {
                    // Tapping the playing item again stops it and sets playingIndex to -1; any
                    // other item takes playingIndex and goes to playAudio.
                    if ((activity.isPlaying)
                            && (activity.playingIndex == position)) {
                        activity.playingIndex = -1;
                        activity.mediaPlayer.reset();
                        activity.stopPlaying();
                        activity.showPlayingAnimation(-1);
                    } else {
                        activity.playingIndex = position;
                        activity.playAudio(activity.getAssignmentAnswerPath()
                                + answerRecord.getAnswerItem());
                        activity.showPlayingAnimation(position);
                    }
                } catch (Exception exception) {
                    activity.playingIndex = -1;
                    activity.stopPlaying();
                    activity.showPlayingAnimation(-1);
                }
                // The listener is installed after every audio action, even a failed one, so the
                // end of playback resets the same state.
                activity.mediaPlayer
                        .setOnCompletionListener(new PlaybackCompletionListener(
                                this));
            }
        }
    }
}
