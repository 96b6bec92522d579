// Part of the local start harness (a stand-in for the phone and the person), not the app.
// The interactive session that Driver runs: Robolectric boots the app from its manifest as a phone
// would (LauncherApp.onCreate); the session installs a few ordinary apps, starts the app's HOME
// activity if the manifest has one, then reads commands (see HELP) from standard input and prints
// the screen after each. Mistakes print `? message`; app exceptions print their stack head; neither
// ends the session.
package stubs.driver

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.widget.AbsListView
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.io.File
import java.time.Duration
import java.util.IdentityHashMap
import java.util.function.Function
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

private const val HELP = """commands (the screen is printed after each):
  show                                   print the screen
  start <Activity|.Activity|action> [key=value ...]   send an intent (true/false give boolean extras)
  tap <id|text>                          click the view with that id name, else that text
  type <id|text> <text...>               put text in that EditText
  swipe <left|right|up|down> [id|text]   a finger across that view (or the window); 1 s passes
  scroll <id|text> <dy>                  scroll that view by dy pixels
  back                                   the back key
  clock <n>[s|m|h|d]                     let time pass (seconds by default); due alarms fire
  push key=value ...                     deliver a push message with that data to the app
  screenshot <file.png>                  write the screen as PNG
  requests <host>                        what the app sent to the local server for that host
  help, quit"""

/** The phone's ordinary apps: package, label, and what they answer besides MAIN/LAUNCHER ("action [data scheme...]"). */
private val APPS = listOf(
    Triple("com.android.dialer", "Phone", listOf("android.intent.action.DIAL", "android.intent.action.DIAL tel", "android.intent.action.VIEW tel")),
    Triple("com.android.messaging", "Messages", listOf("android.intent.action.SENDTO sms smsto")),
    Triple("com.android.camera2", "Camera", listOf("android.media.action.IMAGE_CAPTURE", "android.media.action.STILL_IMAGE_CAMERA")),
    Triple("com.android.chrome", "Chrome", listOf("android.intent.action.VIEW http https")),
    Triple("com.android.calendar", "Calendar", listOf()),
    Triple("com.android.settings", "Settings", listOf("SETTINGS", "HOME_SETTINGS", "DISPLAY_SETTINGS", "LOCATION_SOURCE_SETTINGS",
        "AIRPLANE_MODE_SETTINGS", "APP_NOTIFICATION_SETTINGS", "NOTIFICATION_POLICY_ACCESS_SETTINGS", "APPLICATION_DETAILS_SETTINGS package")
        .map { "android.settings.$it" }),
)

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ProcessMemoryShadow::class])
class Session {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /** The back stack, top last: the top activity is resumed, the others stopped. */
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val current: Activity? get() = stack.lastOrNull()?.get()
    private var toastsSeen = 0
    private val alarms by lazy { shadowOf(app.getSystemService(AlarmManager::class.java)) }
    /** The device time (uptime) at which each alarm seen so far is due. */
    private val alarmTimes = IdentityHashMap<ScheduledAlarm, Long>()

    @Test
    fun session() {
        APPS.forEach { (pkg, label, filters) -> install(pkg, label, filters) }
        // The app itself was installed just now (Robolectric would say 1970).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = System.currentTimeMillis()
        shadowOf(app).checkActivities(true) // like a phone: starting an intent nobody answers throws
        startProviders(app)
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true) // the person allows the alarms the manifest asks for
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName)
        if (app.packageManager.queryIntentActivities(home, 0).isEmpty()) println("no HOME activity in the manifest; waiting for commands")
        else guarded { launch(home, byPerson = true) }
        afterCommand()
        val interactive = System.console() != null
        val input = System.`in`.bufferedReader()
        while (true) {
            if (interactive) print("> ") else println()
            val line = input.readLine()?.trim() ?: break
            if (!interactive) println("> $line")
            val word = line.substringBefore(' ')
            if (word == "quit") break
            if (word.isNotEmpty()) guarded { command(word, line.substringAfter(' ', "").trim()) }
            serverPushes()
            afterCommand()
        }
        stack.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun command(word: String, arg: String) {
        when (word) {
            "show" -> {}
            "help" -> println(HELP)
            "start" -> start(arg.split(Regex("\\s+")).filter { it.isNotEmpty() })
            "tap" -> println(tap(findView(window(), arg.ifEmpty { fail("tap <id|text>") })))
            "type" -> {
                val field = findView(window(), arg.substringBefore(' ').ifEmpty { fail("type <id> <text...>") })
                if (field !is EditText) fail("not an EditText: ${describe(field)}")
                field.requestFocus()
                field.setText(arg.substringAfter(' ', ""))
                field.setSelection(field.text.length)
                println("typed into ${describe(field)}")
            }
            "swipe" -> {
                val view = arg.substringAfter(' ', "").let { if (it.isEmpty()) window() else findView(window(), it) }
                swipe(view, arg.substringBefore(' '))
                println("swiped ${arg.substringBefore(' ')} across ${describe(view)}")
            }
            "scroll" -> {
                val dy = arg.substringAfterLast(' ').toIntOrNull() ?: fail("scroll <id> <dy>")
                val view = findView(window(), arg.substringBeforeLast(' '))
                if (view is AbsListView) view.scrollListBy(dy) else view.scrollBy(0, dy)
                println("scrolled ${describe(view)} by $dy")
            }
            "back" -> back()
            "clock" -> clock(arg)
            "push" -> push(arg.split(Regex("\\s+")).filter { it.isNotEmpty() })
            "screenshot" -> {
                val activity = current ?: fail("no activity")
                val file = File(arg.ifEmpty { fail("screenshot <file.png>") })
                println("wrote " + screenshot(activity.window.decorView, dialogs().mapNotNull { it.window?.decorView }, file))
            }
            "requests" -> {
                @Suppress("UNCHECKED_CAST")
                val requests = System.getProperties()[Driver.REQUESTS] as? Function<String, List<String>>
                    ?: fail("no local server: run through stubs/start.sh")
                val lines = requests.apply(arg.ifEmpty { fail("requests <host>") })
                println("${lines.size} request(s) to $arg")
                lines.forEach { println("  $it") }
            }
            else -> fail("unknown command '$word' (try help)")
        }
    }

    /** The pushes that the local cloud functions sent (new mail in a watched mailbox), handed to the app as `push` does. */
    private fun serverPushes() {
        @Suppress("UNCHECKED_CAST")
        val queue = System.getProperties()["local.server.pushes"] as? java.util.Queue<Map<String, String>> ?: return
        while (true) queue.poll()?.let { data -> guarded { push(data.map { (key, value) -> "$key=$value" }) } } ?: break
    }

    /** `push`: what Google's servers would do, a data message handed to the app's messaging service. */
    private fun push(words: List<String>) {
        val data = words.associate { it.split("=", limit = 2).takeIf { kv -> kv.size == 2 }?.let { kv -> kv[0] to kv[1] } ?: fail("push key=value ...") }
        val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .firstOrNull()?.serviceInfo ?: fail("no messaging service in the manifest")
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(info.name) as Class<FirebaseMessagingService>).create().get()
        service.onMessageReceived(RemoteMessage(data, "push-${System.currentTimeMillis()}"))
        println("pushed $data to ${info.name.substringAfterLast('.')}")
    }

    /** `start`: an explicit intent for an activity class of the app, else an intent with that action. */
    private fun start(words: List<String>) {
        val target = words.firstOrNull() ?: fail("start <activity-class-or-action> [key=value ...]")
        val name = if (target.startsWith(".")) "com.veldaren.rocketl$target" else target
        val isActivity = runCatching { Activity::class.java.isAssignableFrom(Class.forName(name, false, app.classLoader)) }
            .getOrDefault(false)
        if (target.startsWith(".") && !isActivity) fail("no activity class $name")
        val intent = if (isActivity) Intent().setClassName(app.packageName, name) else Intent(target)
        if (isActivity && app.packageManager.queryIntentActivities(intent, 0).isEmpty()) fail("$name is not declared in the manifest")
        for (extra in words.drop(1)) {
            val (key, value) = extra.split("=", limit = 2).takeIf { it.size == 2 } ?: fail("extras are key=value, not '$extra'")
            if (value == "true" || value == "false") intent.putExtra(key, value.toBoolean()) else intent.putExtra(key, value)
        }
        launch(intent, byPerson = true)
    }

    /** Starts [intent] as the phone would: an activity of the app, another app, or (from the person) a broadcast. */
    @Suppress("DEPRECATION") // getReceiversForIntent
    private fun launch(intent: Intent, byPerson: Boolean) {
        val matches = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo }
        val info = matches.firstOrNull { it.packageName == app.packageName } ?: matches.firstOrNull()
        when {
            info == null && byPerson -> {
                app.sendBroadcast(intent)
                println("sent broadcast ${brief(intent)} to ${shadowOf(app).getReceiversForIntent(intent).size} receiver(s)")
            }
            info == null -> println("? no activity answers ${brief(intent)}")
            info.packageName != app.packageName -> println("started app ${info.packageName} (${brief(intent)})")
            else -> {
                val cls = Class.forName(info.name, true, app.classLoader).asSubclass(Activity::class.java)
                push(cls, Intent(intent).setClassName(app.packageName, info.name), info)
            }
        }
    }

    private fun push(cls: Class<out Activity>, intent: Intent, info: ActivityInfo) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        // singleTop/singleTask activities, and CLEAR_TOP/SINGLE_TOP intents, go to the instance already there.
        val reuse = info.launchMode != ActivityInfo.LAUNCH_MULTIPLE ||
            intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
        val existing = stack.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        if (reuse && existing != null) {
            stack.takeLastWhile { it !== existing }.forEach { it.get().finish() }
            popFinished()
            existing.pause().newIntent(intent).resume()
            println("new intent to ${cls.name}")
            return
        }
        val below = stack.lastOrNull()
        below?.pause()
        val controller = try { Robolectric.buildActivity(cls, intent).setup() } catch (e: Throwable) { below?.resume(); throw e }
        stack += controller
        below?.stop()
        println("started ${cls.name}")
    }

    /** Drops finished activities from the stack; when the top one went, the one below comes back. */
    private fun popFinished() {
        val top = stack.lastOrNull() ?: return
        stack.filter { it !== top && it.get().isFinishing }.forEach { stack.remove(it); it.destroy() }
        if (!top.get().isFinishing) return
        stack.remove(top)
        top.pause()
        stack.lastOrNull()?.restart()?.resume()
        top.stop().destroy()
        println("finished ${top.get().javaClass.name}; " + (current?.let { "back to ${it.javaClass.name}" } ?: "no activity left"))
    }

    @Suppress("DEPRECATION") // onBackPressed: what the back key reaches
    private fun back() {
        val dialog = dialogs().lastOrNull()
        val activity = current ?: fail("no activity")
        when {
            dialog != null -> dialog.onBackPressed()
            activity is ComponentActivity -> activity.onBackPressedDispatcher.onBackPressed()
            else -> activity.onBackPressed()
        }
    }

    /**
     * Lets time pass on the device clock, firing each alarm when its time comes. App code sets RTC
     * alarms from the real clock, which this does not move, so each alarm's device time is taken
     * when the session first sees it (after the command that set it).
     */
    private fun clock(arg: String) {
        val match = Regex("(\\d+)([smhd]?)").matchEntire(arg) ?: fail("clock <n>[s|m|h|d]")
        val unit = mapOf("" to 1_000L, "s" to 1_000L, "m" to 60_000L, "h" to 3_600_000L, "d" to 86_400_000L)
        val end = SystemClock.uptimeMillis() + match.groupValues[1].toLong() * unit.getValue(match.groupValues[2])
        var fired = 0
        while (fired < 10_000) {
            noteAlarms()
            val next = alarms.scheduledAlarms.minByOrNull { alarmTimes.getValue(it) } ?: break
            val at = alarmTimes.getValue(next).takeIf { it <= end } ?: break
            looper.idleFor(Duration.ofMillis(maxOf(at - SystemClock.uptimeMillis(), 0)))
            if (next !in alarms.scheduledAlarms) continue
            alarms.fireAlarm(next)
            fired++
            // A repeating alarm comes back as a new one, an interval later.
            alarms.scheduledAlarms.filter { it !in alarmTimes && it.triggerAtMs == next.triggerAtMs + next.intervalMs }
                .forEach { alarmTimes[it] = at + next.intervalMs }
        }
        looper.idleFor(Duration.ofMillis(maxOf(end - SystemClock.uptimeMillis(), 0)))
        println("time passed: $arg" + if (fired > 0) ", $fired alarm(s) fired" else "")
    }

    private fun noteAlarms() {
        val rtc = setOf(AlarmManager.RTC, AlarmManager.RTC_WAKEUP)
        for (alarm in alarms.scheduledAlarms) alarmTimes.getOrPut(alarm) {
            SystemClock.uptimeMillis() + alarm.triggerAtMs - if (alarm.getType() in rtc) System.currentTimeMillis() else SystemClock.elapsedRealtime()
        }
    }

    /** Runs what the command set going: posted work, started activities, finished ones, toasts. */
    private fun afterCommand() {
        for (round in 1..20) {
            guarded { settle() }
            val started = shadowOf(app).nextStartedActivity ?: current?.let { shadowOf(it).nextStartedActivity }
            if (started != null) guarded { launch(started, byPerson = false) }
            generateSequence { shadowOf(app).nextStartedService }.forEach { println("started service ${brief(it)}") }
            guarded { popFinished() }
            if (started == null) break
        }
        guarded { noteAlarms() }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount()
            println("toast \"${ShadowToast.getTextOfLatestToast()}\"")
        }
        guarded { printScreen() }
    }

    /** Runs the main looper's due work until it stays quiet and no other thread of the app runs (at most ~3 s). */
    private fun settle() {
        looper.idle()
        var quiet = 0
        for (i in 1..120) {
            Thread.sleep(25)
            if (!looper.isIdle) { looper.idle(); quiet = 0 } else if (appThreadRunning()) quiet = 0 else if (++quiet == 4) return
        }
    }

    /** Whether a thread the app started (they are in the session thread's group) is running. */
    private fun appThreadRunning() = Thread.getAllStackTraces().keys.any {
        it !== Thread.currentThread() && it.state == Thread.State.RUNNABLE && it.threadGroup == Thread.currentThread().threadGroup
    }

    private fun printScreen() {
        val activity = current ?: return println("activity none")
        println("activity ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.let { printFragments(it.supportFragmentManager, "  ") }
        val dialogs = dialogs()
        dialogs.forEach { println("  dialog ${it.javaClass.name}") }
        println("window " + (dialogs.lastOrNull() ?: activity).javaClass.simpleName)
        visibleViews(window()).forEach { (depth, view) -> println("  " + "  ".repeat(depth) + describe(view)) }
    }

    private fun printFragments(manager: FragmentManager, indent: String) {
        for (fragment in manager.fragments) {
            val tag = fragment.tag?.let { " tag=$it" } ?: ""
            println("${indent}fragment ${fragment.javaClass.simpleName}$tag" + if (fragment.isHidden) " [hidden]" else "")
            if (fragment.isAdded) printFragments(fragment.childFragmentManager, "$indent  ")
        }
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The top window's root view: the last showing dialog's, else the current activity's. */
    private fun window() = dialogs().lastOrNull()?.window?.decorView ?: current?.window?.decorView ?: fail("no activity")

    private fun install(pkg: String, label: String, filters: List<String>) {
        val appInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        val main = ComponentName(pkg, "$pkg.Main")
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = appInfo })
        packages.addActivityIfNotPresent(main).apply { nonLocalizedLabel = label; exported = true }
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        for (filter in filters) {
            val words = filter.split(" ")
            val intentFilter = IntentFilter(words[0]).apply { addCategory(Intent.CATEGORY_DEFAULT); words.drop(1).forEach(::addDataScheme) }
            packages.addIntentFilterForActivity(main, intentFilter)
        }
    }

    /** The intent in one line: action, data, component, extras. */
    @Suppress("DEPRECATION") // Bundle.get
    private fun brief(intent: Intent): String {
        val extras = intent.extras?.let { bundle -> bundle.keySet().sorted().joinToString(", ", "{", "}") { "$it=${bundle.get(it)}" } }
        return listOfNotNull(intent.action, intent.dataString, intent.component?.className, extras).joinToString(" ")
    }

    private fun guarded(block: () -> Unit) = try {
        block()
    } catch (e: CommandError) {
        println("? ${e.message}")
    } catch (e: Throwable) {
        println("? $e")
        e.stackTrace.take(8).forEach { println("    at $it") }
        for (cause in generateSequence(e.cause) { it.cause }) {
            println("  caused by $cause")
            cause.stackTrace.take(4).forEach { println("    at $it") }
        }
    }
}

/** Creates the content providers of the app's manifest, as a phone does at the app's start (Robolectric does not). */
fun startProviders(app: Application) {
    app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>).create(it)
    }
}
