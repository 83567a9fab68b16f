/*
 * Holds state for dispatching work and tells whether the caller is on the Android main thread.
 */
package app.core;

import android.os.Looper;

import java.util.concurrent.Executors;

import transition.TransitionStrategy;

public final class ThreadDispatcher extends TransitionStrategy {
    public Object value;

    public ThreadDispatcher() {
        super(3);
        Executors.newFixedThreadPool(4, new WorkerThreadFactory());
    }

    public final boolean isMainThread() {
        // Compares the main looper's thread with the current thread by identity.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
