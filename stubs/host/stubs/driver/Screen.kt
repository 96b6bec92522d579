// Part of the local start harness (a stand-in for the phone and the person), not the app.
// What the person sees and touches: a window's visible views as text, finding a view by id name or
// text, taps, swipes and screenshots.
package stubs.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/** A mistake in a command: printed as `? message`, without a stack trace. */
internal class CommandError(message: String) : Exception(message)

internal fun fail(message: String): Nothing = throw CommandError(message)

/** The views a person can see under [root], with their depth: shown, and not scrolled or clipped away. */
internal fun visibleViews(root: View, depth: Int = 0): List<Pair<Int, View>> {
    if (root.visibility != View.VISIBLE) return emptyList()
    if (root.width > 0 && root.height > 0 && !root.getGlobalVisibleRect(Rect())) return emptyList()
    val group = root as? ViewGroup ?: return listOf(depth to root)
    return listOf(depth to root) + (0 until group.childCount).flatMap { visibleViews(group.getChildAt(it), depth + 1) }
}

internal fun View.idName(): String? =
    if (id == View.NO_ID || id ushr 24 == 0) null else runCatching { resources.getResourceEntryName(id) }.getOrNull()

/** One line for the view: class, #id, text (or hint), description and state. */
internal fun describe(view: View): String = buildString {
    append(view.javaClass.simpleName.ifEmpty { view.javaClass.name.substringAfterLast('.') })
    view.idName()?.let { append(" #").append(it) }
    if (view is EditText && view.text.isEmpty()) view.hint?.let { append(" hint=").append(quote(it)) }
    else if (view is TextView && view.text.isNotEmpty()) append(' ').append(quote(view.text))
    view.contentDescription?.let { append(" desc=").append(quote(it)) }
    if (!view.isEnabled) append(" [disabled]")
    if (view is Checkable && view.isChecked) append(" [checked]")
    if (view.isClickable) append(" [clickable]")
    if (view.isFocused && view is EditText) append(" [focused]")
}

/** Prints the visible views under [root], a line each, indented by depth; under a WebView, the text of its page. */
internal fun printViews(root: View) = visibleViews(root).forEach { (depth, view) ->
    val indent = "  " + "  ".repeat(depth)
    println(indent + describe(view))
    val text = if (view is WebView) (Shadow.extract<Any>(view) as? WebViewShadow)?.text().orEmpty() else emptyList()
    text.take(40).forEach { println("$indent  | $it") }
    if (text.size > 40) println("$indent  | ... ${text.size - 40} more lines")
}

/** Of the windows showing, those the app draws over other apps. */
internal fun overlays(windows: List<View>) =
    windows.filter { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

private fun quote(text: CharSequence): String {
    val line = text.toString().replace("\n", "\\n")
    return "\"" + (if (line.length > 80) line.take(77) + "..." else line) + "\""
}

/**
 * The first visible view with that id name, else whose text (description, hint) equals, then
 * contains, [arg]; among those by text, one that a finger can use (not inside a disabled button) first.
 */
internal fun findView(root: View, arg: String): View {
    val views = visibleViews(root).map { it.second }
    fun labels(v: View) = listOfNotNull((v as? TextView)?.text, (v as? TextView)?.hint, v.contentDescription).map { it.toString() }
    fun usable(v: View) = generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable }?.isEnabled != false
    fun first(found: List<View>) = found.firstOrNull(::usable) ?: found.firstOrNull()
    return views.firstOrNull { it.idName() == arg }
        ?: first(views.filter { v -> labels(v).any { it.equals(arg, ignoreCase = true) } })
        ?: first(views.filter { v -> labels(v).any { it.contains(arg, ignoreCase = true) } })
        ?: fail("no visible view with id or text '$arg'")
}

/** Clicks [view] as a finger would: the nearest clickable view around it, or its list item. */
internal fun tap(view: View): String {
    val target = generateSequence(view) { it.parent as? View }
        .firstOrNull { it.isClickable || it.parent is AdapterView<*> } ?: view
    if (!target.isEnabled) fail("${describe(target)} is disabled")
    val list = target.parent as? AdapterView<*>
    if (list != null && !target.isClickable) {
        val position = list.getPositionForView(target)
        list.performItemClick(target, position, list.getItemIdAtPosition(position))
    } else target.performClick()
    return "tapped ${describe(target)}"
}

/** Touches, as a finger would, the link in [view]'s text that reads [label]; null if it has none. */
internal fun tapLink(view: View, label: String): String? {
    val text = (view as? TextView)?.text as? Spanned ?: return null
    val span = text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull {
        text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString().equals(label, ignoreCase = true)
    } ?: return null
    val offset = text.getSpanStart(span) + 1
    val line = view.layout.getLineForOffset(offset)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.totalPaddingLeft + view.layout.getPrimaryHorizontal(offset)
    val y = at[1] + view.totalPaddingTop + (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f
    val down = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        view.rootView.dispatchTouchEvent(event)
        event.recycle()
    }
    return "tapped the link '$label' in ${describe(view)}"
}

/** A finger moving across [view] over 100 ms of the device clock, then 1 s for a fling to settle. */
internal fun swipe(view: View, direction: String) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val (dx, dy) = when (direction) {
        "left" -> -0.6f * view.width to 0f
        "right" -> 0.6f * view.width to 0f
        "up" -> 0f to -0.6f * view.height
        "down" -> 0f to 0.6f * view.height
        else -> fail("swipe left|right|up|down [id]")
    }
    val x0 = at[0] + view.width / 2f - dx / 2
    val y0 = at[1] + view.height / 2f - dy / 2
    val looper = shadowOf(Looper.getMainLooper())
    val down = SystemClock.uptimeMillis()
    for (step in 0..11) {
        val action = when (step) {
            0 -> MotionEvent.ACTION_DOWN
            11 -> MotionEvent.ACTION_UP
            else -> MotionEvent.ACTION_MOVE
        }
        val f = minOf(step, 10) / 10f
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + dx * f, y0 + dy * f, 0)
        view.rootView.dispatchTouchEvent(event)
        event.recycle()
        if (step < 10) looper.idleFor(Duration.ofMillis(10))
    }
    looper.idleFor(Duration.ofSeconds(1))
}

/** Draws [root] and the dialog windows above it (dimmed as on the phone) into a PNG file. */
internal fun screenshot(root: View, dialogs: List<View>, file: File): File {
    if (root.width <= 0 || root.height <= 0) fail("the window is not laid out yet")
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    root.draw(canvas)
    for (dialog in dialogs) {
        val params = dialog.layoutParams as? WindowManager.LayoutParams
        if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
            canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
        }
        canvas.save()
        canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
        dialog.draw(canvas)
        canvas.restore()
    }
    val out = file.absoluteFile
    out.parentFile?.mkdirs()
    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return out
}

private var frame: Canvas? = null
private val attachInfoField = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }

/**
 * Draws each shown window [roots] as a frame at the device time, as the phone renders while time
 * passes: a view's Animation advances, and the view hears its end, only when the view is drawn.
 * Returns whether some view's Animation, not a repeating one, is still running.
 */
internal fun drawFrame(roots: List<View>): Boolean {
    var running = false
    for (root in roots) {
        if (root.width <= 0 || root.height <= 0) continue
        val info = attachInfoField.get(root) ?: continue
        info.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(info, SystemClock.uptimeMillis())
        val canvas = frame?.takeIf { it.width >= root.width && it.height >= root.height }
            ?: Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)).also { frame = it }
        canvas.save()
        root.draw(canvas)
        canvas.restore()
        running = running || visibleViews(root).any { (_, view) ->
            view.animation?.let { it.repeatCount != Animation.INFINITE && !it.hasEnded() } == true
        }
    }
    return running
}
