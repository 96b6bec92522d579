/*
 * Stores the attachment's content bytes in the shared ref and writes them to file. The stream is
 * closed by use even on error, and a write failure completes the future exceptionally instead of
 * escaping the callback.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.content.Intent
import com.microsoft.graph.models.Attachment
import com.microsoft.graph.models.FileAttachment
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class NestedAttachmentDownloadCallback(private val bytes: Ref.ObjectRef<ByteArray?>, private val file: File, private val future: CompletableFuture<Intent>, private val intent: Intent) : (Attachment) -> Unit {
    override fun invoke(attachment: Attachment) {
        Timber.d("GOT IT")
        bytes.element = (attachment as FileAttachment).contentBytes
        try {
            val outputStream = FileOutputStream(file)
            outputStream.use { it.write(bytes.element!!) }
        } catch (e: Exception) {
            future.completeExceptionally(e)
            // Returning skips future.complete(intent), so waiters see the write exception.
            return
        }
        future.complete(intent)
    }

}
