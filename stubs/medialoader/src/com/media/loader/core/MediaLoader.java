// Stand-in for MediaLoader (not served), a media caching loader; nothing in the app starts one.
package com.media.loader.core;

public class MediaLoader {
    private static final MediaLoader instance = new MediaLoader();

    public static MediaLoader getInstance() {
        return instance;
    }

    /** Nothing in the app inits a loader, so there is none to stop. */
    public boolean isInited() {
        return false;
    }

    public void stop() {
    }
}
