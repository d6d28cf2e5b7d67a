// Stand-in for RongCloud's VoiceMessage: a voice message body.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    /**
     * Never set here, so null; RongCloud's holds the recording.
     */
    private Uri uri;

    public Uri getUri() {
        return uri;
    }
}
