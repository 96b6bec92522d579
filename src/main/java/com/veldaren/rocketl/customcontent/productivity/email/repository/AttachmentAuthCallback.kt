/*
 * Runs after an authentication step: it builds a GraphHelper from the auth helper, asks for the
 * attachment by email id and attachment id, and passes the result to
 * NestedAttachmentDownloadCallback. That callback fills the shared bytes ref, writes the bytes to
 * file and completes the future with the intent. Any failure cancels the future, so waiters get a
 * cancellation instead of an Intent.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.content.Intent
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import java.io.File
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class AttachmentAuthCallback(private val authHelper: AuthenticationHelper, private val attachment: EmailAttachment, private val future: CompletableFuture<Intent>, private val bytes: Ref.ObjectRef<ByteArray?>, private val file: File, private val intent: Intent) : (Boolean) -> Unit{
    /**
     * The Boolean argument is not read, so the download is tried whatever value is passed.
     */
    override fun invoke(p1: Boolean) {
        val graphHelper = GraphHelper.newInstance(authHelper)
        try {
            Timber.d("GETTING IT")
            // The callback gets the same ObjectRef instance, so a caller holding that ref can read
            // the bytes once the future completes.
            val callback = NestedAttachmentDownloadCallback(bytes, file, future, intent)
            // The download completes asynchronously: the catch covers errors raised while building
            // or sending the request, and exceptionally a failed download.
            graphHelper.getOutlookAttachmentById(attachment.emailId, attachment.id).thenAccept { callback(it) }
                .exceptionally {
                    Timber.d("Outlook API issue when downloading attachment")
                    // Cancelling completes the future with a CancellationException, and the true
                    // flag has no effect on a CompletableFuture.
                    future.cancel(true)
                    null
                }
        } catch (e: Exception) {
            Timber.d("Outlook API issue when downloading attachment")
            future.cancel(true)
        }
    }

}
