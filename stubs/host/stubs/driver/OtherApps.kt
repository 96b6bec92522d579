// Part of the local start harness (the phone), not the app. What some of the phone's other apps do
// for the app: the speech recogniser, which the person answers (`say <words>`); the Files app, which
// shows a file the app opens; the icon pack's resources.
package stubs.driver

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import android.provider.OpenableColumns
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.shadows.ShadowSpeechRecognizer

/** The speech recogniser's package, with a recognition service (for SpeechRecognizer). */
internal const val SPEECH = "com.android.speech"

/** The recogniser's recognition service, so that the phone has speech recognition. */
internal fun installRecognizer(app: Application) {
    val service = ComponentName(SPEECH, "$SPEECH.RecognitionService")
    shadowOf(app.packageManager).addServiceIfNotPresent(service)
    shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
}

/** The listening that `say` answered last: a recogniser hears each listening once. */
private var answered: Intent? = null

/** Hands [words] to the SpeechRecognizer the app has listening, as its result; false if none listens. */
internal fun sayToRecognizer(words: String): Boolean {
    val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer() ?: return false
    val shadow = Shadow.extract<ShadowSpeechRecognizer>(recognizer)
    val listening = shadow.lastRecognizerIntent
    if (shadow.isDestroyed || listening == null || listening === answered) return false
    answered = listening
    shadow.triggerOnEndOfSpeech()
    shadow.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words)) })
    return true
}

/** What the Files app shows of the file it opens: its name, type and size, as the file's provider tells them. */
internal fun viewedFile(app: Application, intent: Intent): String {
    val uri = intent.data ?: return "no file"
    val row = runCatching {
        app.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) to it.getLong(1) else null }
    }.getOrNull()
    val type = intent.type ?: runCatching { app.contentResolver.getType(uri) }.getOrNull()
    return "file ${row?.first ?: uri.lastPathSegment} (${type ?: "no type"}" + (row?.let { ", ${it.second} bytes" } ?: "") + ")"
}

/** The icon pack [pkg]'s resources: target/roundicons.apk, which start.sh builds from stubs/host/data/roundicons. */
internal fun installIconPack(app: Application, pkg: String) {
    val apk = File("target/roundicons.apk").takeIf { it.isFile } ?: return
    val assets = AssetManager()
    @Suppress("DEPRECATION") assets.addAssetPath(apk.absolutePath)
    ShadowPackageManager.resources[pkg] = Resources(assets, app.resources.displayMetrics, app.resources.configuration)
}
