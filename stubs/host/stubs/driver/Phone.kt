// Part of the local start harness (the phone), not the app. What the phone holds besides the app
// and what Robolectric does not do itself: the default home app, the contacts the phone keeps and
// the files its document picker offers; the order of the notifications; and which service requests
// were binds (Robolectric, with robolectric.bindRealServices, creates and binds those; the session
// starts the others).
package stubs.driver

import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowNotificationManager

/** The phone's default home app: HOME intents resolve to it, as the person chose in the settings. */
@Implements(className = "android.app.ApplicationPackageManager")
class DefaultHomeShadow : ShadowApplicationPackageManager() {
    @Implementation
    override fun resolveActivity(intent: Intent, flags: Int): ResolveInfo? {
        val home = defaultHome
        if (home == null || intent.component != null || intent.`package` != null || !isHome(intent)) return super.resolveActivity(intent, flags)
        return queryIntentActivities(intent, flags).firstOrNull { it.activityInfo.packageName == home }
    }

    companion object {
        /** The package of the default home app; null while none is chosen. */
        @JvmStatic var defaultHome: String? = null

        fun isHome(intent: Intent) = intent.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_HOME)
    }
}

/** A bind to a service that no app on the phone has fails, as on a phone; the others are noted, so the session tells binds from starts. */
@Implements(className = "android.app.ContextImpl")
class ServiceBindingShadow : ShadowContextImpl() {
    @Implementation
    override fun bindService(intent: Intent, connection: ServiceConnection?, flags: Int): Boolean {
        if (RuntimeEnvironment.getApplication().packageManager.resolveService(intent, 0) == null) return false
        beforeBind?.invoke(intent)
        return super.bindService(intent, connection, flags)
    }

    companion object {
        /** Set by the session: hears of each bind before it happens. */
        @JvmStatic var beforeBind: ((Intent) -> Unit)? = null
    }
}

/** Numbers each notification's post, so that the session lists them in the order they were posted (Robolectric keeps them in a hash map). */
@Implements(NotificationManager::class)
class PostOrderShadow : ShadowNotificationManager() {
    @Implementation
    override fun notify(tag: String?, id: Int, notification: Notification?) {
        super.notify(tag, id, notification)
        synchronized(posts) { posts[tag to id] = ++count }
    }

    companion object {
        private val posts = HashMap<Pair<String?, Int>, Long>()
        private var count = 0L

        fun order(tag: String?, id: Int) = synchronized(posts) { posts[tag to id] ?: 0 }
    }
}

/** The phone's contacts (content://com.android.contacts): a few people with an email address each. */
class ContactsProvider : ContentProvider() {
    private val people = listOf("Ana Ruiz" to "ana.ruiz@example.org", "Ben Okafor" to "ben.okafor@example.net", "Chloe Martin" to "chloe.martin@example.com")

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val emails = uri.pathSegments.take(2) == listOf("data", "emails")
        val columns = if (emails) arrayOf(ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.PHOTO_URI) else arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME)
        return MatrixCursor(columns).apply {
            people.forEachIndexed { i, (name, email) ->
                val id = (i + 1).toString()
                if (!emails) addRow(arrayOf(id, name))
                else if (args.isNullOrEmpty() || args[0] == id) addRow(arrayOf(id, name, email, null))
            }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The files the document picker offers (stubs/host/data/files), as content://[AUTHORITY]/<name>. */
class FilesProvider : ContentProvider() {
    override fun onCreate() = true

    private fun file(uri: Uri) = File(DIR, uri.lastPathSegment.orEmpty()).takeIf { it.isFile }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor? {
        val file = file(uri) ?: return null
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "_data", "mime_type")).apply {
            addRow(arrayOf(file.name, file.length(), file.absolutePath, getType(uri)))
        }
    }

    override fun getType(uri: Uri): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.lastPathSegment.orEmpty().substringAfterLast('.', "")) ?: "application/octet-stream"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
        file(uri)?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY) }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "com.android.documentsui.files"
        val DIR = File("stubs/host/data/files")
    }
}
