// Part of the local start harness (the phone), not the app. On a phone, a coroutine's delay() on a
// background dispatcher and the app's wall clock follow the same clock as the rest of the device;
// under Robolectric they follow the JVM's real clock while the session moves only the main looper's.
// This clock is the real clock plus the time that the `clock` command lets pass: kotlinx.coroutines'
// time source for the session, and (through WallClockAgent) what the app's own classes read as
// System.currentTimeMillis(), System.nanoTime(), new Date() and Calendar.getInstance().
package stubs.driver;

import java.util.Calendar;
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

    /** The device's wall clock. */
    public static long millis() { return INSTANCE.currentTimeMillis(); }
    /** The device's System.nanoTime(). */
    public static long nanos() { return INSTANCE.nanoTime(); }
    /** [calendar], just made, set to the device's time. */
    public static Calendar now(Calendar calendar) { calendar.setTimeInMillis(millis()); return calendar; }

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
