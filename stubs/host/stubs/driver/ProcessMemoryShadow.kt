// Part of the local harness (the phone), not the app.
package stubs.driver

import android.app.ActivityManager
import android.os.Debug
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager

/** The phone's answer for the memory of the app's process (Robolectric has none): a small process unless set otherwise. */
@Implements(ActivityManager::class)
class ProcessMemoryShadow : ShadowActivityManager() {
    @Implementation
    protected fun getProcessMemoryInfo(pids: IntArray): Array<Debug.MemoryInfo> = Array(pids.size) { Debug.MemoryInfo().apply { dalvikPss = processKb } }

    companion object {
        /** The process's memory (total PSS) in kB, as the start command's `memory` sets it. */
        @JvmStatic var processKb = 0
    }
}
