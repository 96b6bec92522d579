/*
 * Stores the content bytes of a downloaded file attachment in a shared ref for the caller to read
 * later, and completes or signals nothing.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.microsoft.graph.models.Attachment
import com.microsoft.graph.models.FileAttachment
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class CalendarAttachmentCallback(private val bytes: Ref.ObjectRef<ByteArray?>) : (Attachment) -> Unit {
    override fun invoke(attachment: Attachment) {
        Timber.d("JORDANTEST GOT ATTACHMENT DATA OUTLOOK")
        bytes.element = (attachment as FileAttachment).contentBytes
    }

}
