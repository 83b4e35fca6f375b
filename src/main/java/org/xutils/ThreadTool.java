package org.xutils;

import android.os.Looper;

/**
 * Prepares the calling thread for Android work, so that a host calling the bridge from its own
 * thread can then make Toasts and Handlers there.
 */
public class ThreadTool {
    private static final ThreadTool instance = new ThreadTool();

    public static ThreadTool I() {
        return instance;
    }

    /**
     * Gives the calling thread a Looper when it has none; the main thread keeps its own.
     */
    public void init() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
