package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.veldaren.rocketl.customcontent.productivity.email.vo.InlineAttachment
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import timber.log.Timber

class InlineAttachmentsLoader(
    private val graphHelper: Ref.ObjectRef<GraphHelper?>,
    private val authHelper: AuthenticationHelper,
    private val emailId: String,
    private val future: CompletableFuture<List<InlineAttachment>>,
    private val inLineAttachmentList: MutableList<InlineAttachment>

) : (Boolean?) -> Unit {

    /**
     * The Boolean argument is never read. The fresh GraphHelper is published through the shared
     * ref.
     */
    override fun invoke(p1: Boolean?) {
        graphHelper.element = GraphHelper.newInstance(authHelper)

        try {
            // Uses the full-attachment request, whose pages go to a collector that reads
            // contentBytes.
            graphHelper.element!!.getOutlookFullAttachmentsForEmailAsync(emailId)
                .thenAccept(
                    InlineAttachmentsPageCollector1(
                        inLineAttachmentList,
                        future
                    )
                )
                .exceptionally { error ->
                    Timber.d("Outlook API issue when getting attachments")
                    future.completeExceptionally(error)
                    null
                }
        } catch (exception: java.lang.Exception) {
            Timber.d("Outlook API issue when getting attachments")
            future.completeExceptionally(Exception("Outlook API issue when getting attachments"))
        }
    }
}
