package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.microsoft.graph.models.FileAttachment
import com.microsoft.graph.requests.AttachmentCollectionPage
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import java.util.concurrent.CompletableFuture
import timber.log.Timber

class AttachmentsPageCollector1(
    private val emailAttachmentList: MutableList<EmailAttachment>,
    private val future: CompletableFuture<List<EmailAttachment>>,
    private val emailId: String
) : (AttachmentCollectionPage?) -> Unit {

    /**
     * Reads only the page passed in and requests no next page. A null page completes future with
     * the list unchanged.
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

                // A null isInline fails this check, so only attachments flagged non-inline are
                // kept. A missing id, name or contentType throws.
                if (fileAttachment.isInline == false) {
                    emailAttachmentList.add(
                        EmailAttachment(
                            id = fileAttachment.id!!,
                            emailId = emailId,
                            filename = fileAttachment.name!!,
                            mimeType = fileAttachment.contentType!!
                        )
                    )
                }
            }

        }
        Timber.d("SAMTEST ATTACHMENTS1 ${emailAttachmentList}")

        // Completes with the caller's own list instance, including any entries it already held.
        future.complete(emailAttachmentList)
    }
}
