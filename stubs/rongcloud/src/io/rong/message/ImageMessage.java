// Stand-in for RongCloud's ImageMessage: an image message body (local, remote and thumbnail Uris).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri localUri;
    /**
     * Never set here, so null; RongCloud sets it on upload.
     */
    private Uri remoteUri;
    private Uri thumUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }
}
