package com.veldaren.rocketl.lifecycle;

/**
 * A value posted through LiveData that is to be handled once (a billing event, say), even when
 * the observer is attached again.
 */
public class Event<T> {
    private final T content;
    private boolean handled = false;

    public Event(T content) {
        this.content = content;
    }

    /** The content the first time it is asked for, then null. */
    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
