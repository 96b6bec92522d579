package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.microsoft.graph.models.FileAttachment
import com.microsoft.graph.requests.AttachmentCollectionPage
import com.veldaren.rocketl.customcontent.productivity.email.vo.InlineAttachment
import java.util.concurrent.CompletableFuture
import kotlin.text.Regex
import org.apache.commons.net.util.Base64
import timber.log.Timber

class InlineAttachmentsPageCollector1(
    private val inLineAttachmentList: MutableList<InlineAttachment>,
    private val future: CompletableFuture<List<InlineAttachment>>
) : (AttachmentCollectionPage?) -> Unit {

    /**
     * Only this page is read. A null page completes future with whatever the list already holds.
     */
    override fun invoke(page: AttachmentCollectionPage?) {
        val currentPage = page?.currentPage
        if (currentPage != null) {
            Timber.d(currentPage.size.toString())

            currentPage.forEach { attachment ->
                val fileAttachment = attachment as? FileAttachment ?: return@forEach
                Timber.d("ATTACHMENT: " + fileAttachment.contentType)
                Timber.d("ATTACHMENT: " + fileAttachment.name)
                Timber.d("ATTACHMENT: " + fileAttachment.isInline)
                Timber.d("ATTACHMENT: " + fileAttachment.id)
                // Every attachment is encoded, inline or not. Base64(false) uses the standard
                // alphabet split into 76-character lines, so 100 bytes give 136 characters across
                // two lines.
                val base64 = Base64(false).encodeToString(fileAttachment.contentBytes)

                // Line breaks are stripped from the encoded content
                val content = base64.replace(Regex("[\n\r]"), "")

                // A null isInline counts as not inline.
                if (fileAttachment.isInline == true) {
                    inLineAttachmentList.add(
                        InlineAttachment(
                            contentID = fileAttachment.contentId,
                            contentType = fileAttachment.contentType,
                            contentBytes = content
                        )
                    )
                }
            }
        }
        Timber.d("SAMTEST ATTACHMENTS1 ${inLineAttachmentList}")

        // Completes with the caller's own list instance.
        future.complete(inLineAttachmentList)
    }
}
