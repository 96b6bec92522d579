package com.veldaren.rocketl.lifecycle;

/**
 * Wraps a value posted through LiveData so that it is handled once: getContentIfNotHandled()
 * hands it out the first time and null after that, while peekContent() always returns it.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    public boolean getHasBeenHandled() {
        return hasBeenHandled;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
