/*
 * Lazily creates one shared AppSingleton holding a ThreadDispatcher, with double-checked locking
 * on a volatile field.
 */
package app.core;

import transition.TransitionStrategy;

public final class AppSingleton extends TransitionStrategy {
    public static volatile AppSingleton instance;
    public final ThreadDispatcher dispatcher;

    public AppSingleton() {
        super(3);
        this.dispatcher = new ThreadDispatcher();
    }

    public static AppSingleton getInstance() {
        // A single volatile read serves the fast path without a lock; the second check inside the
        // lock keeps two racing threads from both constructing.
        AppSingleton current = instance;
        if (current != null) {
            return current;
        }
        synchronized (AppSingleton.class) {
            if (instance == null) {
                instance = new AppSingleton();
            }
            return instance;
        }
    }
}
