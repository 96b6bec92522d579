// Part of the local start harness (the phone), not the app. The activities the app started since
// the session last looked, in the order they were started, each with the activity that started it:
// Robolectric keeps the starts newest first and does not say who made them.
package stubs.driver

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import androidx.test.platform.app.InstrumentationRegistry
import java.util.IdentityHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowInstrumentation

/** Notes which activity made each start (an activity's own, or one of its fragments'). */
@Implements(Instrumentation::class)
class StartsShadow : ShadowInstrumentation() {
    @Implementation
    override fun execStartActivity(who: Context?, thread: IBinder?, token: IBinder?, target: Activity?, intent: Intent?, requestCode: Int, options: Bundle?): Instrumentation.ActivityResult? =
        super.execStartActivity(who, thread, token, target, intent, requestCode, options).also { note(intent, target ?: who) }

    @Implementation
    override fun execStartActivity(who: Context?, thread: IBinder?, token: IBinder?, target: String?, intent: Intent?, requestCode: Int, options: Bundle?): Instrumentation.ActivityResult? =
        super.execStartActivity(who, thread, token, target, intent, requestCode, options).also { note(intent, who) }

    companion object {
        /** The activity that made each start not yet taken (by the intent object, which Robolectric keeps). */
        private val callers = IdentityHashMap<Intent, Activity>()

        private fun note(intent: Intent?, who: Context?) {
            if (intent != null && who is Activity) synchronized(callers) { callers[intent] = who }
        }

        /** Takes the starts made since the last call, oldest first, each with its request code and the activity that made it. */
        fun take(): List<Pair<IntentForResult, Activity?>> {
            val instrumentation = Shadow.extract<ShadowInstrumentation>(InstrumentationRegistry.getInstrumentation())
            val next = ShadowInstrumentation::class.java.getDeclaredMethod("getNextStartedActivityForResult").apply { isAccessible = true }
            val plain = ShadowInstrumentation::class.java.getDeclaredMethod("getNextStartedActivity").apply { isAccessible = true }
            val starts = generateSequence { (next.invoke(instrumentation) as IntentForResult?)?.also { plain.invoke(instrumentation) } }.toList()
            return synchronized(callers) { starts.asReversed().map { it to callers.remove(it.intent) }.also { callers.clear() } }
        }
    }
}
