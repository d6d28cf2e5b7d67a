// Stand-in for RongCloud IMLib's RongExceptionHandler: hands an uncaught exception on to the previous default handler.
package io.rong.imlib.ipc;

import android.content.Context;

public class RongExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public RongExceptionHandler(Context context) {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
