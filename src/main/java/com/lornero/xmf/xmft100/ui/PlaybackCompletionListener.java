/*
 * Returns audio playback to idle when the media player finishes: it clears playingIndex to -1,
 * resets the player, stops playing and removes the animation, all through the activity held by the
 * NoticeReceiver that installed it.
 */
package com.lornero.xmf.xmft100.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final NoticeReceiver receiver;

    PlaybackCompletionListener(NoticeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        receiver.activity.playingIndex = -1;
        receiver.activity.mediaPlayer.reset();
        receiver.activity.stopPlaying();
        receiver.activity.showPlayingAnimation(-1);
    }
}
