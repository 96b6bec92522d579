package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.microsoft.graph.models.FileAttachment
import com.microsoft.graph.requests.AttachmentCollectionPage
import com.veldaren.rocketl.customcontent.productivity.email.vo.InlineAttachment
import java.util.concurrent.CompletableFuture
import kotlin.text.Regex
import org.apache.commons.net.util.Base64
import timber.log.Timber

class InlineAttachmentsPageCollector2(
    private val future: CompletableFuture<List<InlineAttachment>>,
    private val inLineAttachmentList: MutableList<InlineAttachment>
) : (AttachmentCollectionPage?) -> Unit {

    /**
     * Handles only the page given, and no next page is fetched. A null page completes future with
     * the list untouched.
     */
    override fun invoke(page: AttachmentCollectionPage?) {
        val currentPage = page?.currentPage
        if (currentPage != null) {
            Timber.d(currentPage.size.toString())

            currentPage.forEach { attachment ->
                val fileAttachment = attachment as? FileAttachment ?: return@forEach
                Timber.d("ATTACHMENT: " + attachment.contentType)
                Timber.d("ATTACHMENT: " + attachment.name)
                Timber.d("ATTACHMENT: " + fileAttachment.isInline)
                Timber.d("ATTACHMENT: " + fileAttachment.id)
                Timber.d("ATTACHMENT: " + fileAttachment.contentId)

                // Encoding runs for every file attachment, even those dropped below. 100 bytes become
                // 136 characters split over two lines.
                val base64 = Base64(false).encodeToString(fileAttachment.contentBytes)
                // Line breaks are stripped from the encoded content
                val content = base64.replace(Regex("[\n\r]"), "")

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
        future.complete(inLineAttachmentList)
    }
}
