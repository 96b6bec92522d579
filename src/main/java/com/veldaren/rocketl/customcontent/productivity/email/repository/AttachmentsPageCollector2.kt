package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.microsoft.graph.models.FileAttachment
import com.microsoft.graph.requests.AttachmentCollectionPage
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import java.util.concurrent.CompletableFuture
import timber.log.Timber

class AttachmentsPageCollector2(
    private val emailAttachmentList: MutableList<EmailAttachment>,
    private val future: CompletableFuture<List<EmailAttachment>>,
    private val emailId: String
) : (AttachmentCollectionPage?) -> Unit {

    /**
     * Only this page is read; no further page is fetched. A null page completes future with the
     * list as it stands.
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

                // Null isInline is excluded along with true. The `!!` on id, name and contentType
                // throws if any is missing.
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
        Timber.d("SAMTEST ATTACHMENTS ${emailAttachmentList}")
        // future receives the same mutable list the caller passed in.
        future.complete(emailAttachmentList)
    }
}
