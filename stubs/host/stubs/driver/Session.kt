// Part of the local start harness (a stand-in for the phone and the person), not the app.
// The interactive session that Driver runs: Robolectric boots the app from its manifest as a phone
// would (LauncherApp.onCreate); the session installs a few ordinary apps, starts the app's HOME
// activity if the manifest has one, then reads commands (see HELP) from standard input and prints
// the screen after each. Mistakes print `? message`; app exceptions print their stack head; neither
// ends the session. It does the phone's part: the back stack with results handed back, other apps'
// screens (the permission dialog, the home-app chooser, the document picker) in front of the app's,
// services, notifications, the clock, the default home app.
package stubs.driver

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Base64
import java.util.Date
import java.util.IdentityHashMap
import java.util.Locale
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import stubs.server.GmailServer

private const val HELP = """commands (the screen is printed after each):
  show                                   print the screen
  start <Activity|.Activity|action> [key=value ...]   send an intent (Activity#action: with that action); values: true/false boolean,
                                         123 int, 123L long, "a b" string (quotes keep spaces), else string
  tap <id|text>                          click the view with that id name, else that text (a link: touch it)
  type <id|text> <text...>               put text in that EditText
  enter <id|text>                        the keyboard's action key (search, send, done...) in that EditText
  swipe <left|right|up|down> [id|text]   a finger across that view (or the window); 1 s passes
  scroll <id|text> <dy>                  scroll that view by dy pixels
  back                                   the back key (on another app's screen: leave it)
  clock <n>[s|m|h|d]                     let time pass (seconds by default); due alarms and work run
  push key=value ...                     deliver a push message with that data to the app
  grant | deny                           answer the permission dialog in front
  overlay on|off                         allow the app to draw over other apps, or not
  notifications                          list the posted notifications
  notification <n> [action]              tap notification n, or its action with that title
  home [package]                         the home apps; with a package, make it the default home app
  pick <file>                            in the document picker, choose that file
  memory <MB> [available MB] [low]       the app process's memory (and the phone's), as the watchdog reads it
  mail <to> <from> <subject> [body...]   someone sends a mail (quote a subject with spaces)
  say <words...>                         speak to the speech recogniser the app started
  screenshot <file.png>                  write the screen as PNG
  requests <host>                        what the app sent to the local server for that host
  help, quit"""

private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
private const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
private const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
private const val LAUNCHER = "com.android.launcher3" // the phone's own home app
private const val PERMISSION_CONTROLLER = "org.robolectric.permissioncontroller" // Robolectric's answer for the package

/**
 * The phone's other apps: package, label, whether it has a launcher icon, what it answers
 * ("action [#category] [mime/type] [data scheme...]") and the screens that apps start by name.
 */
private class OtherApp(val pkg: String, val label: String, val filters: List<String>, val icon: Boolean = true, val activities: List<String> = listOf())

private val APPS = listOf(
    OtherApp("com.android.dialer", "Phone", listOf("android.intent.action.DIAL", "android.intent.action.DIAL tel", "android.intent.action.VIEW tel")),
    OtherApp("com.android.messaging", "Messages", listOf("android.intent.action.SENDTO sms smsto")),
    OtherApp("com.android.camera2", "Camera", listOf("android.media.action.IMAGE_CAPTURE", "android.media.action.STILL_IMAGE_CAMERA")),
    OtherApp("com.android.chrome", "Chrome", listOf("android.intent.action.VIEW http https")),
    OtherApp("com.android.calendar", "Calendar", listOf()),
    OtherApp("com.android.settings", "Settings", listOf("SETTINGS", "HOME_SETTINGS", "DISPLAY_SETTINGS", "LOCATION_SOURCE_SETTINGS",
        "AIRPLANE_MODE_SETTINGS", "APP_NOTIFICATION_SETTINGS", "NOTIFICATION_POLICY_ACCESS_SETTINGS", "APPLICATION_DETAILS_SETTINGS package",
        "action.MANAGE_OVERLAY_PERMISSION package", "MANAGE_DEFAULT_APPS_SETTINGS", "panel.action.INTERNET_CONNECTIVITY").map { "android.settings.$it" },
        activities = listOf("com.android.settings.Settings\$DataUsageSummaryActivity")),
    OtherApp(LAUNCHER, "Launcher", listOf("android.intent.action.MAIN #android.intent.category.HOME")),
    OtherApp("com.android.documentsui", "Files", listOf("android.intent.action.GET_CONTENT #android.intent.category.OPENABLE */*",
        "android.intent.action.OPEN_DOCUMENT #android.intent.category.OPENABLE */*", "android.intent.action.VIEW */* content file", "android.intent.action.VIEW content file")),
    OtherApp("com.android.vending", "Play Store", listOf("android.intent.action.VIEW market")),
    OtherApp("com.example.roundicons", "Round Icons", listOf("org.adw.launcher.THEMES")),
    OtherApp(SPEECH, "Speech Services", listOf(), icon = false),
    OtherApp(PERMISSION_CONTROLLER, "Permissions", listOf(REQUEST_PERMISSIONS), icon = false),
    OtherApp("com.android.intentresolver", "Chooser", listOf(Intent.ACTION_CHOOSER), icon = false),
)

/** One screen of the back stack: an activity of the app, or (no controller) another app's screen. */
private class Entry(val controller: ActivityController<out Activity>?, val intent: Intent, val pkg: String, val caller: Activity?, val requestCode: Int) {
    val activity: Activity? get() = controller?.get()
    /** Another app's screen: left, and what it hands back. */
    var done = false
    var resultCode = Activity.RESULT_CANCELED
    var data: Intent? = null
    val finishing get() = activity?.isFinishing ?: done
    /** Another home app's home screen (not the chooser, which is the system's). */
    val otherHome get() = controller == null && pkg != "android" && DefaultHomeShadow.isHome(intent)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
    shadows = [ProcessMemoryShadow::class, DefaultHomeShadow::class, ServiceBindingShadow::class, WebViewShadow::class, StartsShadow::class, PostOrderShadow::class])
class Session {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /** The back stack, top last: the top screen is resumed, the activities below it stopped. */
    private val stack = ArrayList<Entry>()
    private val current: Activity? get() = stack.lastOrNull()?.activity
    private var toastsSeen = 0
    private val alarms by lazy { shadowOf(app.getSystemService(AlarmManager::class.java)) }
    /** The device time (uptime) at which each alarm seen so far is due. */
    private val alarmTimes = IdentityHashMap<ScheduledAlarm, Long>()
    private val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    /** The app's HOME activity: the back key and CLEAR_TASK intents do not close it. */
    private val homeActivity by lazy { app.packageManager.queryIntentActivities(Intent(homeIntent).setPackage(app.packageName), 0).firstOrNull()?.activityInfo?.name }
    /** The app's services the session started (bound ones are Robolectric's), and the binds not yet seen in the started list. */
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private val binds = ArrayList<Intent>()
    private var startId = 0
    /** The device time at which each enqueued periodic or delayed work is next due. */
    private val workTimes = HashMap<String, Long>()
    private val workPeriods = HashMap<String, Long>()

    @Test
    fun session() {
        APPS.forEach(::install)
        installRecognizer(app)
        installIconPack(app, "com.example.roundicons")
        // The app itself was installed just now (Robolectric would say 1970).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = System.currentTimeMillis()
        shadowOf(app).checkActivities(true) // like a phone: starting an intent nobody answers throws
        DefaultHomeShadow.defaultHome = LAUNCHER // a new install: the phone's own home app is still the default
        ServiceBindingShadow.beforeBind = { synchronized(binds) { binds += it } }
        Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        Robolectric.setupContentProvider(FilesProvider::class.java, FilesProvider.AUTHORITY)
        // The phone's display settings, as a phone has them.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        CoroutineClock.install()
        // View Animations run as on a phone: advanced by the frames drawn (drawFrame), ending with the view's onAnimationEnd.
        ShadowView.setUseRealViewAnimations(true)
        // Animations off, as the phone's developer setting has it: an animator ends at its first frame. Robolectric moves the
        // clock a frame on for each frame an animator asks, so an endless one (a list's progress spinner, which it runs twice,
        // 8.9 s) carried the clock through the app's timeouts (a snackbar's) within one command.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        ValueAnimator.setDurationScale(0f)
        startProviders(app)
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true) // the person allows the alarms the manifest asks for
        val home = Intent(homeIntent).setPackage(app.packageName)
        if (app.packageManager.queryIntentActivities(home, 0).isEmpty()) println("no HOME activity in the manifest; waiting for commands")
        else guarded {
            // The person opens the app just installed, over the phone's home screen.
            stack += Entry(null, Intent(homeIntent), LAUNCHER, null, -1)
            launch(home, byPerson = true)
        }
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
        stack.asReversed().forEach { entry -> entry.controller?.let { runCatching { it.pause().stop().destroy() } } }
    }

    private fun command(word: String, arg: String) {
        when (word) {
            "show" -> {}
            "help" -> println(HELP)
            "start" -> start(words(arg))
            "tap" -> find(arg.ifEmpty { fail("tap <id|text>") }).let { println(tapLink(it, arg) ?: tap(it)) }
            "type" -> {
                val field = find(arg.substringBefore(' ').ifEmpty { fail("type <id> <text...>") })
                if (field !is EditText) fail("not an EditText: ${describe(field)}")
                field.requestFocus()
                // As a keyboard types: the field cleared, then the text put in at the cursor, which moves on.
                field.setText("")
                field.setSelection(0)
                field.text.insert(0, arg.substringAfter(' ', ""))
                println("typed into ${describe(field)}")
            }
            "enter" -> {
                val field = find(arg.ifEmpty { fail("enter <id|text>") }) as? EditText ?: fail("not an EditText: $arg")
                // The keyboard's action key: the field's IME action (search, send, done...), else Enter.
                val action = field.imeOptions and EditorInfo.IME_MASK_ACTION
                if (action > EditorInfo.IME_ACTION_NONE) field.onEditorAction(action)
                else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { field.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) }
                println("pressed the keyboard's action key in ${describe(field)}")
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
            "push" -> push(words(arg))
            "grant", "deny" -> answerPermissions(word == "grant")
            "overlay" -> {
                ShadowSettings.setCanDrawOverlays(when (arg) { "on" -> true; "off" -> false; else -> fail("overlay on|off") })
                println("drawing over other apps: $arg")
            }
            "notifications" -> notifications().forEachIndexed { i, n -> println("notification $i: " + describe(n.notification)) }
                .also { if (notifications().isEmpty()) println("no notifications") }
            "notification" -> tapNotification(arg.substringBefore(' ').toIntOrNull() ?: fail("notification <n> [action]"), arg.substringAfter(' ', ""))
            "home" -> home(arg)
            "pick" -> pick(arg.ifEmpty { fail("pick <file>") })
            "memory" -> memory(arg.split(Regex("\\s+")))
            "mail" -> mail(words(arg).map { it.removeSurrounding("\"") })
            "say" -> if (sayToRecognizer(arg.ifEmpty { fail("say <words>") })) println("said \"$arg\" to the speech recogniser") else fail("no speech recogniser is listening")
            "screenshot" -> {
                val activity = current ?: fail("no activity of the app in front")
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

    /** The words of a command line; a double-quoted part keeps its spaces (and its quotes). */
    private fun words(arg: String) = Regex("(?:[^\\s\"]|\"[^\"]*\")+").findAll(arg).map { it.value }.toList()

    /**
     * `push`: what Google's servers would do, a data message handed to the app's messaging service,
     * which the messaging SDK calls on a background thread; the session waits for it.
     */
    private fun push(words: List<String>) {
        val data = words.associate { word ->
            word.split("=", limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1].removeSurrounding("\"") } ?: fail("push key=value ...")
        }
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val service = startedService(intent)?.get() as? FirebaseMessagingService ?: fail("no messaging service in the manifest")
        var error: Throwable? = null
        val thread = Thread({ try { service.onMessageReceived(RemoteMessage(data, "push-${System.currentTimeMillis()}")) } catch (e: Throwable) { error = e } }, "firebase-messaging")
        thread.start()
        while (thread.isAlive) { looper.idle(); thread.join(10) }
        error?.let { throw it }
        println("pushed $data to ${service.javaClass.simpleName}")
    }

    /** `start`: an explicit intent for an activity class of the app, else an intent with that action. */
    private fun start(words: List<String>) {
        val first = words.firstOrNull() ?: fail("start <activity-class-or-action> [key=value ...]")
        val target = first.substringBefore('#')
        val name = if (target.startsWith(".")) "com.veldaren.rocketl$target" else target
        val isActivity = runCatching { Activity::class.java.isAssignableFrom(Class.forName(name, false, app.classLoader)) }
            .getOrDefault(false)
        if (target.startsWith(".") && !isActivity) fail("no activity class $name")
        val intent = if (isActivity) Intent().setClassName(app.packageName, name) else Intent(target)
        if (isActivity && '#' in first) intent.action = first.substringAfter('#')
        if (isActivity && app.packageManager.queryIntentActivities(intent, 0).isEmpty()) fail("$name is not declared in the manifest")
        for (extra in words.drop(1)) {
            val (key, value) = extra.split("=", limit = 2).takeIf { it.size == 2 } ?: fail("extras are key=value, not '$extra'")
            when {
                value.startsWith("\"") -> intent.putExtra(key, value.removeSurrounding("\""))
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                value.matches(Regex("-?\\d+L")) -> intent.putExtra(key, value.dropLast(1).toLong())
                value.matches(Regex("-?\\d+")) -> value.toIntOrNull()?.let { intent.putExtra(key, it) } ?: intent.putExtra(key, value.toLong())
                else -> intent.putExtra(key, value)
            }
        }
        launch(intent, byPerson = true)
    }

    /**
     * Starts [intent] as the phone would: an activity of the app, another app's screen, or (from the
     * person) a broadcast. A start for a result ([requestCode] >= 0) hands its result to [caller].
     */
    @Suppress("DEPRECATION") // getReceiversForIntent, getParcelableExtra
    private fun launch(intent: Intent, byPerson: Boolean, requestCode: Int = -1, caller: Activity? = null) {
        if (intent.action == Intent.ACTION_CHOOSER) {
            val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: fail("a chooser without an intent")
            return launch(inner, byPerson, requestCode, caller)
        }
        if (intent.action == REQUEST_PERMISSIONS) return other(PERMISSION_CONTROLLER, intent, requestCode, caller)
        val explicit = intent.component != null || intent.`package` != null
        if (DefaultHomeShadow.isHome(intent) && !explicit) {
            val chosen = DefaultHomeShadow.defaultHome
            // The app asks for HOME to have the person choose (the default launcher prompts).
            if (chosen == null || (!byPerson && homeApps().size > 1)) return other("android", intent, requestCode, caller)
            if (chosen != app.packageName) return other(chosen, intent, requestCode, caller)
        }
        val matches = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo }
        val info = matches.firstOrNull { it.packageName == app.packageName } ?: matches.firstOrNull()
        when {
            info == null && byPerson -> {
                app.sendBroadcast(intent)
                println("sent broadcast ${brief(intent)} to ${shadowOf(app).getReceiversForIntent(intent).size} receiver(s)")
            }
            info == null -> println("? no activity answers ${brief(intent)}")
            info.packageName != app.packageName -> other(info.packageName, intent, requestCode, caller)
            else -> {
                val cls = Class.forName(info.name, true, app.classLoader).asSubclass(Activity::class.java)
                push(cls, Intent(intent).setClassName(app.packageName, info.name), info, requestCode, caller)
            }
        }
    }

    /** Another app's screen comes in front: the app's activity there pauses and stops. */
    private fun other(pkg: String, intent: Intent, requestCode: Int, caller: Activity?) {
        stack.lastOrNull()?.controller?.windowFocusChanged(false)?.pause()?.stop()
        stack += Entry(null, intent, pkg, caller, requestCode)
        println("started app $pkg (${brief(intent)})")
    }

    private fun push(cls: Class<out Activity>, intent: Intent, info: ActivityInfo, requestCode: Int, caller: Activity?) {
        // A new task clears the app's task, never the home screen's.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.filter { it.activity?.javaClass?.name != homeActivity && !it.otherHome }.forEach(::finish)
        // singleTop/singleTask activities, and CLEAR_TOP/SINGLE_TOP intents, go to the instance already there.
        val reuse = info.launchMode != ActivityInfo.LAUNCH_MULTIPLE ||
            intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
        val existing = stack.lastOrNull { it.activity?.javaClass == cls && !it.finishing }
        if (reuse && existing != null) {
            stack.takeLastWhile { it !== existing }.forEach(::finish)
            popFinished()
            existing.controller!!.windowFocusChanged(false).pause().newIntent(intent).resume().windowFocusChanged(true)
            println("new intent to ${cls.name}")
            return
        }
        val below = stack.lastOrNull()?.controller
        below?.windowFocusChanged(false)?.pause()
        val controller = try { Robolectric.buildActivity(cls, intent).setup() } catch (e: Throwable) { below?.resume(); throw e }
        stack += Entry(controller, intent, app.packageName, caller, requestCode)
        below?.stop()
        println("started ${cls.name}")
    }

    private fun finish(entry: Entry) {
        entry.activity?.finish() ?: run { entry.done = true }
    }

    /** Drops finished screens; when the top one went, it hands its result back and the one below comes back. */
    private fun popFinished() {
        while (true) {
            val top = stack.lastOrNull() ?: return
            stack.filter { it !== top && it.finishing }.forEach { stack.remove(it); it.controller?.destroy() }
            if (!top.finishing) return
            stack.remove(top)
            top.controller?.pause()
            val below = stack.lastOrNull()?.controller
            below?.restart()
            deliverResult(top)
            below?.resume()?.windowFocusChanged(true)
            top.controller?.stop()?.destroy()
            println("finished ${top.activity?.javaClass?.name ?: "app " + top.pkg}; " +
                (stack.lastOrNull()?.let { "back to " + (it.activity?.javaClass?.name ?: "app " + it.pkg) } ?: "no activity left"))
        }
    }

    /** What a finished screen started for a result hands back to the activity that started it. */
    private fun deliverResult(entry: Entry) {
        val caller = entry.caller?.takeIf { entry.requestCode >= 0 && stack.any { e -> e.activity === it } } ?: return
        val activity = entry.activity
        val code = if (activity != null) shadowOf(activity).resultCode else entry.resultCode
        val data = if (activity != null) shadowOf(activity).resultIntent else entry.data
        if (entry.intent.action == REQUEST_PERMISSIONS) {
            shadowOf(caller).internalCallDispatchActivityResult("@android:requestPermissions:", entry.requestCode, code, data)
        } else {
            shadowOf(caller).callOnActivityResult(entry.requestCode, code, data)
        }
        println("result ${if (code == Activity.RESULT_OK) "OK" else code.toString()} to ${caller.javaClass.simpleName} (request ${entry.requestCode})")
    }

    /** The back key: to the top window (its views, then the dialog or activity); on another app's screen, leaving it. */
    @Suppress("DEPRECATION") // onBackPressed: what the back key reaches when the window does not take the key
    private fun back() {
        val top = stack.lastOrNull() ?: fail("no activity")
        val activity = top.activity
        if (activity == null) {
            if (top.intent.action == REQUEST_PERMISSIONS) return answerPermissions(false)
            if (top.otherHome) return println("the home screen stays")
            top.done = true
            return println("left app ${top.pkg}")
        }
        val dialog = dialogs().lastOrNull()
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        val taken = if (dialog != null) dialog.dispatchKeyEvent(down) or dialog.dispatchKeyEvent(up)
            else activity.dispatchKeyEvent(down) or activity.dispatchKeyEvent(up)
        if (!taken) when {
            dialog != null -> dialog.onBackPressed()
            activity is ComponentActivity -> activity.onBackPressedDispatcher.onBackPressed()
            else -> activity.onBackPressed()
        }
        // At the root of the home task the back key goes nowhere: the home screen stays.
        if (activity.isFinishing && activity.javaClass.name == homeActivity) shadowOf(activity).resetIsFinishing()
    }

    /**
     * `grant`/`deny`: the person answers the permission dialog in front, or flips the switch on the
     * settings screen in front (the app's notifications, drawing over other apps).
     */
    private fun answerPermissions(grant: Boolean) {
        val top = stack.lastOrNull()?.takeIf { it.activity == null } ?: fail("no permission dialog or settings screen in front")
        val word = if (grant) "on" else "off"
        when (top.intent.action) {
            REQUEST_PERMISSIONS -> {
                val names = top.intent.getStringArrayExtra(PERMISSION_NAMES).orEmpty()
                if (grant) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
                top.resultCode = Activity.RESULT_OK
                top.data = Intent(REQUEST_PERMISSIONS).putExtra(PERMISSION_NAMES, names)
                    .putExtra(PERMISSION_RESULTS, IntArray(names.size) { if (grant) 0 else -1 })
                top.done = true
                println((if (grant) "granted " else "denied ") + names.joinToString())
            }
            Settings.ACTION_APP_NOTIFICATION_SETTINGS -> {
                if (grant) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) else shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
                shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(grant)
                println("the app's notifications: $word")
            }
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> {
                ShadowSettings.setCanDrawOverlays(grant)
                println("drawing over other apps: $word")
            }
            else -> fail("nothing to grant on this screen")
        }
    }

    private fun homeApps() = app.packageManager.queryIntentActivities(homeIntent, 0).map { it.activityInfo.packageName }.distinct()

    /** `home`: the home apps; with a package, the person makes it the default (in the chooser, or in the settings). */
    private fun home(arg: String) {
        if (arg.isEmpty()) return println("home apps: ${homeApps().joinToString()}; default: ${DefaultHomeShadow.defaultHome ?: "none"}")
        if (arg !in homeApps()) fail("not a home app: $arg (${homeApps().joinToString()})")
        DefaultHomeShadow.defaultHome = arg
        println("default home app: $arg")
        // Chosen in the prompts in front (the chooser, the settings' home apps), which then close, and the phone goes home.
        val settings = listOf(Settings.ACTION_HOME_SETTINGS, "android.settings.MANAGE_DEFAULT_APPS_SETTINGS")
        val prompts = stack.takeLastWhile { it.activity == null && (it.pkg == "android" || it.intent.action in settings) }.ifEmpty { return }
        prompts.forEach { it.done = true }
        popFinished()
        launch(Intent(homeIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), byPerson = true)
    }

    /** `pick`: in the document picker in front, the person chooses a file; the picker hands it back. */
    private fun pick(name: String) {
        val top = stack.lastOrNull()?.takeIf { it.pkg == "com.android.documentsui" } ?: fail("no document picker in front")
        if (!File(FilesProvider.DIR, name).isFile) fail("no file $name (${files().joinToString()})")
        top.resultCode = Activity.RESULT_OK
        top.data = Intent().setData(Uri.parse("content://${FilesProvider.AUTHORITY}/$name")).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        top.done = true
        println("picked $name")
    }

    private fun files() = FilesProvider.DIR.list().orEmpty().sorted()

    /** `memory`: the process's memory as the app reads it, and optionally the phone's available memory and low-memory state. */
    private fun memory(args: List<String>) {
        val process = args[0].toIntOrNull() ?: fail("memory <MB> [available MB] [low]")
        ProcessMemoryShadow.processKb = process * 1024
        val available = args.getOrNull(1)?.toLongOrNull()
        if (available != null) shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            availMem = available * 1_048_576L
            totalMem = maxOf(availMem, 4096L * 1_048_576L)
            lowMemory = "low" in args
        })
        println("process memory ${process} MB" + (available?.let { ", available $it MB" + if ("low" in args) ", low" else "" } ?: ""))
    }

    /** `mail`: another person sends a mail through the local Gmail server, which delivers it to the recipient's mailbox there. */
    private fun mail(words: List<String>) {
        if (words.size < 3) fail("mail <to> <from> <subject> [body...]")
        val (to, from, subject) = words
        val raw = listOf("From: $from", "To: $to", "Subject: $subject",
            "Date: " + SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(Date(CoroutineClock.millis())),
            "Message-ID: <${System.nanoTime()}@local>", "MIME-Version: 1.0", "Content-Type: text/plain; charset=UTF-8", "",
            words.drop(3).joinToString(" ").ifEmpty { subject }).joinToString("\r\n")
        val base = System.getProperty("local.server") ?: fail("no local server: run through stubs/start.sh")
        val connection = URL("$base/gmail.googleapis.com/gmail/v1/users/me/messages/send").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer " + GmailServer.token(from))
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("{\"raw\":\"${Base64.getUrlEncoder().encodeToString(raw.toByteArray())}\"}".toByteArray()) }
        if (connection.responseCode != 200) fail("the mail server answered ${connection.responseCode}")
        println("mail from $from to $to: \"$subject\"")
    }

    private fun notifications() = app.getSystemService(NotificationManager::class.java)!!.activeNotifications.sortedBy { PostOrderShadow.order(it.tag, it.id) }

    private fun describe(notification: Notification): String {
        val extras = notification.extras
        val actions = notification.actions.orEmpty().joinToString(", ") { it.title }
        return "\"${extras.getCharSequence(Notification.EXTRA_TITLE) ?: ""}\" \"${extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""}\"" +
            if (actions.isEmpty()) "" else " actions: $actions"
    }

    /** `notification`: the person taps the notification (it goes if it auto-cancels), or one of its actions. */
    private fun tapNotification(index: Int, action: String) {
        val posted = notifications().getOrNull(index) ?: fail("no notification $index (try notifications)")
        val notification = posted.notification
        val intent = if (action.isEmpty()) notification.contentIntent ?: fail("notification $index does nothing when tapped")
            else notification.actions.orEmpty().firstOrNull { it.title.toString().equals(action, ignoreCase = true) }?.actionIntent
                ?: fail("notification $index has no action '$action'")
        intent.send()
        if (action.isEmpty() && notification.flags and Notification.FLAG_AUTO_CANCEL != 0) {
            app.getSystemService(NotificationManager::class.java)!!.cancel(posted.tag, posted.id)
        }
        println("tapped notification $index" + if (action.isEmpty()) "" else " action $action")
    }

    /**
     * Lets time pass on the device clock, firing each alarm and running each enqueued work when its
     * time comes; the main looper's delayed work and the app's coroutine timers come due on the way.
     * Each alarm's device time is taken when the session first sees it (after the command that set it);
     * the app's wall clock (CoroutineClock) moves with the time let pass.
     */
    private fun clock(arg: String) {
        val match = Regex("(\\d+)([smhd]?)").matchEntire(arg) ?: fail("clock <n>[s|m|h|d]")
        val unit = mapOf("" to 1_000L, "s" to 1_000L, "m" to 60_000L, "h" to 3_600_000L, "d" to 86_400_000L)
        val end = SystemClock.uptimeMillis() + match.groupValues[1].toLong() * unit.getValue(match.groupValues[2])
        // Time passes in steps, so that what one timer starts can set the next.
        val step = maxOf(1_000L, (end - SystemClock.uptimeMillis()) / 300)
        var fired = 0
        var worked = 0
        while (fired + worked < 1_000) {
            noteAlarms()
            noteWork()
            val next = alarms.scheduledAlarms.minByOrNull { alarmTimes.getValue(it) }
            val nextWork = workTimes.minByOrNull { it.value }
            val due = listOfNotNull(next?.let { alarmTimes.getValue(it) }, nextWork?.value).minOrNull()
            val now = SystemClock.uptimeMillis()
            if (due != null && due <= now) {
                if (nextWork != null && nextWork.value == due) {
                    runWork(nextWork.key)
                    worked++
                } else if (next != null) {
                    alarms.fireAlarm(next)
                    fired++
                    // A repeating alarm comes back as a new one, an interval later.
                    alarms.scheduledAlarms.filter { it !in alarmTimes && it.triggerAtMs == next.triggerAtMs + next.intervalMs }
                        .forEach { alarmTimes[it] = due + next.intervalMs }
                }
                continue
            }
            if (now >= end) break
            passTime(minOf(end, now + step, due ?: Long.MAX_VALUE) - now)
        }
        println("time passed: $arg" + (if (fired > 0) ", $fired alarm(s) fired" else "") + if (worked > 0) ", $worked work(s) ran" else "")
    }

    /** Lets [ms] pass on the device: the main looper's and the coroutines' timers come due, and what they start runs (up to 2 s each). */
    private fun passTime(ms: Long) {
        looper.idleFor(Duration.ofMillis(ms))
        CoroutineClock.advance(ms)
        for (i in 1..100) {
            Thread.sleep(if (i == 1) 5 else 20)
            looper.idle()
            drawFrame(windows())
            if (!appThreadRunning()) break
        }
    }

    private fun noteAlarms() {
        val rtc = setOf(AlarmManager.RTC, AlarmManager.RTC_WAKEUP)
        for (alarm in alarms.scheduledAlarms) alarmTimes.getOrPut(alarm) {
            SystemClock.uptimeMillis() + alarm.triggerAtMs - if (alarm.getType() in rtc) CoroutineClock.millis() else SystemClock.elapsedRealtime()
        }
    }

    /** WorkManager, once the app has started it. */
    private fun workManager() = runCatching { androidx.work.impl.WorkManagerImpl.getInstance(app) }.getOrNull()

    /** Runs [block] on another thread and waits for it (WorkManager's database refuses the main thread). */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /**
     * The phone's job scheduler for WorkManager: notes the device time at which each enqueued work
     * is due. WorkManager counts from the real clock, so the wait is taken when the session sees it.
     */
    private fun noteWork() {
        val work = workManager() ?: return
        val enqueued = offMain { work.workDatabase.workSpecDao().let { dao -> dao.allWorkSpecIds.mapNotNull(dao::getWorkSpec) } }
            .filter { it.state == WorkInfo.State.ENQUEUED }
        workTimes.keys.retainAll(enqueued.map { it.id }.toSet())
        for (spec in enqueued) {
            if (workPeriods[spec.id] == spec.periodStartTime && spec.id in workTimes) continue
            workPeriods[spec.id] = spec.periodStartTime
            workTimes[spec.id] = SystemClock.uptimeMillis() + maxOf(spec.calculateNextRunTime() - System.currentTimeMillis(), 0)
        }
    }

    /** A due work runs: a periodic one's period has passed on the phone's clock, which WorkManager checks against the real one. */
    private fun runWork(id: String) {
        val work = workManager() ?: return
        settle()
        workTimes.remove(id)
        workPeriods.remove(id)
        val spec = offMain {
            val dao = work.workDatabase.workSpecDao()
            dao.getWorkSpec(id)?.takeIf { it.state == WorkInfo.State.ENQUEUED }?.also {
                if (it.isPeriodic && it.periodStartTime != 0L) dao.setPeriodStartTime(id, System.currentTimeMillis() - it.intervalDuration)
            }
        } ?: return
        work.startWork(id)
        settle()
        println("work ${spec.workerClassName.substringAfterLast('.')} ran")
        // Work that did not run (its constraints unmet) is tried again a minute on.
        noteWork()
        if ((workTimes[id] ?: Long.MAX_VALUE) <= SystemClock.uptimeMillis()) workTimes[id] = SystemClock.uptimeMillis() + 60_000
    }

    /** A service request of the app: a bind (Robolectric creates and binds the service) or a start, which creates it once and starts it. */
    private fun serviceRequest(intent: Intent) {
        val bound = synchronized(binds) { binds.firstOrNull { it.filterEquals(intent) }?.also { binds.remove(it) } }
        val name = app.packageManager.resolveService(intent, 0)?.serviceInfo?.takeIf { it.packageName == app.packageName }?.name
        when {
            name == null -> println("? no service on this phone answers ${brief(intent)}")
            bound != null -> println("bound service ${name.substringAfterLast('.')}")
            else -> {
                startedService(intent)!!.get().onStartCommand(intent, 0, ++startId)
                println("started service ${name.substringAfterLast('.')}")
            }
        }
    }

    /** The app's service that [intent] names, created once, when it is first started. */
    private fun startedService(intent: Intent): ServiceController<out Service>? {
        val info = app.packageManager.resolveService(intent, 0)?.serviceInfo?.takeIf { it.packageName == app.packageName } ?: return null
        return services.getOrPut(info.name) { Robolectric.buildService(Class.forName(info.name).asSubclass(Service::class.java), intent).create() }
    }

    /** Runs what the command set going: posted work, started activities and services, finished screens, toasts. */
    private fun afterCommand() {
        for (round in 1..20) {
            guarded { settle() }
            // The activities started meanwhile, in the order they were started, each with its caller.
            val started = StartsShadow.take()
            for ((start, caller) in started) guarded { launch(start.intent, byPerson = false, start.requestCode, (caller ?: current).takeIf { start.requestCode >= 0 }) }
            generateSequence { shadowOf(app).nextStartedService }.forEach { guarded { serviceRequest(it) } }
            generateSequence { shadowOf(app).nextStoppedService }.forEach { intent -> services.remove(intent.component?.className)?.destroy() }
            services.entries.filter { shadowOf(it.value.get()).isStoppedBySelf }.forEach { services.remove(it.key); it.value.destroy() }
            val screens = stack.size
            guarded { popFinished() }
            if (started.isEmpty() && stack.size == screens) break
        }
        guarded { noteAlarms() }
        guarded { noteWork() }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount()
            println("toast \"${ShadowToast.getTextOfLatestToast()}\"")
        }
        guarded { printScreen() }
    }

    /**
     * Runs the main looper's work until it stays quiet and no other thread of the app runs; the
     * device clock moves on meanwhile, as it does while the person looks (at most ~3 s a command).
     */
    private fun settle() {
        looper.idle()
        var quiet = 0
        for (i in 1..120) {
            Thread.sleep(10)
            looper.idleFor(Duration.ofMillis(25))
            val animating = drawFrame(windows())
            if (appThreadRunning() || animating) quiet = 0 else if (++quiet == 8) return
        }
    }

    /** Whether a thread the app started (in the session thread's group), or one running the app's or the local servers' code, is running. */
    private fun appThreadRunning() = Thread.getAllStackTraces().any { (thread, frames) ->
        thread !== Thread.currentThread() && thread.state == Thread.State.RUNNABLE && (thread.threadGroup == Thread.currentThread().threadGroup ||
            frames.any { frame -> listOf("com.veldaren.", "com.zaldario.", "stubs.server.").any(frame.className::startsWith) })
    }

    private fun printScreen() {
        val top = stack.lastOrNull()
        if (top != null && top.activity == null) printOther(top) else printApp()
        for (overlay in overlays(windows())) {
            println("window over other apps")
            printViews(overlay)
        }
    }

    private fun printApp() {
        val activity = current ?: return println("activity none")
        println("activity ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.let { printFragments(it.supportFragmentManager, "  ") }
        val dialogs = dialogs()
        dialogs.forEach { println("  dialog ${it.javaClass.name}") }
        println("window " + (dialogs.lastOrNull() ?: activity).javaClass.simpleName)
        printViews(window())
        for (popup in popups()) {
            println("popup")
            printViews(popup)
        }
    }

    private fun printFragments(manager: FragmentManager, indent: String) {
        for (fragment in manager.fragments) {
            val tag = fragment.tag?.let { " tag=$it" } ?: ""
            println("${indent}fragment ${fragment.javaClass.simpleName}$tag" + if (fragment.isHidden) " [hidden]" else "")
            if (fragment.isAdded) printFragments(fragment.childFragmentManager, "$indent  ")
        }
    }

    /** The dialogs showing, oldest first (Robolectric lists a dialog again each time it is shown again). */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.distinct()

    /** The top window's root view: the last showing dialog's, else the current activity's. */
    private fun window() = dialogs().lastOrNull()?.window?.decorView ?: current?.window?.decorView ?: fail("no activity")

    /** The popup windows showing (an autocomplete's suggestions, a menu), newest last. */
    private fun popups(): List<View> = windows().filter { it.javaClass.name.endsWith("PopupDecorView") }

    /** The root views of the windows showing: activities', dialogs' and popups'. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return roots.filter { it.isShown }
    }

    /** The view a finger finds: in a popup showing over the window, else in the top window. */
    private fun find(arg: String): View {
        for (popup in popups().asReversed()) runCatching { return findView(popup, arg) }
        return findView(window(), arg)
    }

    /** Another app's screen, in the words the person needs to answer it. */
    private fun printOther(top: Entry) {
        println("app ${top.pkg} (${brief(top.intent)})")
        println("  " + when {
            top.intent.action == REQUEST_PERMISSIONS ->
                "permission dialog: allow ${top.intent.getStringArrayExtra(PERMISSION_NAMES).orEmpty().joinToString()}?  (grant | deny)"
            top.intent.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS -> "the app's notifications  (grant | deny, then back)"
            top.intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> "draw over other apps  (grant | deny, then back)"
            top.pkg == "android" -> "choose a home app: ${homeApps().joinToString()}  (home <package> | back)"
            top.pkg == "com.android.documentsui" && top.intent.action == Intent.ACTION_VIEW -> viewedFile(app, top.intent) + "  (back returns)"
            top.pkg == "com.android.documentsui" -> "choose a file: ${files().joinToString()}  (pick <file> | back)"
            top.otherHome -> "the home screen  (start <Activity|action> opens an app)"
            else -> "another app's screen  (back returns)"
        })
    }

    private fun install(other: OtherApp) {
        val pkg = other.pkg
        val appInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = other.label }
        val main = ComponentName(pkg, "$pkg.Main")
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = appInfo })
        packages.addActivityIfNotPresent(main).apply { nonLocalizedLabel = other.label; exported = true }
        if (other.icon) packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        other.activities.forEach { packages.addActivityIfNotPresent(ComponentName(pkg, it)).exported = true }
        for (filter in other.filters) {
            val words = filter.split(" ")
            val intentFilter = IntentFilter(words[0]).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                for (word in words.drop(1)) when {
                    word.startsWith("#") -> addCategory(word.drop(1))
                    "/" in word -> addDataType(word)
                    else -> addDataScheme(word)
                }
            }
            packages.addIntentFilterForActivity(main, intentFilter)
        }
    }

    /** The intent in one line: action, data, component, extras. */
    @Suppress("DEPRECATION") // Bundle.get
    private fun brief(intent: Intent): String {
        val extras = intent.extras?.let { bundle -> bundle.keySet().sorted().joinToString(", ", "{", "}") { "$it=" + bundle.get(it).let { value -> if (value is Array<*>) value.contentToString() else value } } }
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
