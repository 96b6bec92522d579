// Part of the local start harness (the phone), not the app. On a phone, a coroutine's delay() on a
// background dispatcher waits on the same clock as the rest of the device; under Robolectric it
// waits on the JVM's real clock while the session moves only the main looper's. This clock is
// kotlinx.coroutines' time source for the session: the real clock plus the time that the `clock`
// command lets pass, so the app's coroutine timers come due with the device's.
package stubs.driver;

import java.util.concurrent.locks.LockSupport;
import kotlinx.coroutines.AbstractTimeSource;
import kotlinx.coroutines.AbstractTimeSourceKt;

public final class CoroutineClock extends AbstractTimeSource {
    private static final CoroutineClock INSTANCE = new CoroutineClock();
    private volatile long offsetNanos;

    /** Makes this the time source of kotlinx.coroutines' timers. */
    public static void install() {
        AbstractTimeSourceKt.setTimeSource(INSTANCE);
    }

    /** Lets [millis] pass, and wakes the timer thread so that what came due runs. */
    public static void advance(long millis) {
        INSTANCE.offsetNanos += millis * 1_000_000L;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("kotlinx.coroutines.DefaultExecutor")) LockSupport.unpark(thread);
        }
    }

    @Override public long currentTimeMillis() { return System.currentTimeMillis() + offsetNanos / 1_000_000L; }
    @Override public long nanoTime() { return System.nanoTime() + offsetNanos; }
    @Override public Runnable wrapTask(Runnable block) { return block; }
    @Override public void trackTask() {}
    @Override public void unTrackTask() {}
    @Override public void registerTimeLoopThread() {}
    @Override public void unregisterTimeLoopThread() {}
    @Override public void parkNanos(Object blocker, long nanos) { LockSupport.parkNanos(blocker, nanos); }
    @Override public void unpark(Thread thread) { LockSupport.unpark(thread); }
}
