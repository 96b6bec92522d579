// Part of the local harness (the phone), not the app.
package stubs.driver

import android.app.ActivityManager
import android.os.Debug
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager

/** The phone's answer for the memory of the app's process (Robolectric has none): a small process. */
@Implements(ActivityManager::class)
class ProcessMemoryShadow : ShadowActivityManager() {
    @Implementation
    protected fun getProcessMemoryInfo(pids: IntArray): Array<Debug.MemoryInfo> = Array(pids.size) { Debug.MemoryInfo() }
}
