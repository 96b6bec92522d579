package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import timber.log.Timber

class OutlookAttachmentsLoader(
    private val graphHelper: Ref.ObjectRef<GraphHelper?>,
    private val authHelper: AuthenticationHelper,
    private val emailId: String,
    private val future: CompletableFuture<List<EmailAttachment>>,
    private val emailAttachmentList: MutableList<EmailAttachment>
) : (Boolean?) -> Unit {

    /**
     * The Boolean argument is never read. The new GraphHelper is stored in the shared ref so the
     * caller can reach it.
     */
    override fun invoke(p1: Boolean?) {
        graphHelper.element = GraphHelper.newInstance(authHelper)

        try {
            graphHelper.element!!.getOutlookAttachmentsForEmailAsync(emailId)
                .thenAccept(
                    AttachmentsPageCollector1(
                        emailAttachmentList,
                        future,
                        emailId
                    )
                )
                .exceptionally { throwable ->
                    Timber.d("Outlook API issue when getting attachments")
                    future.completeExceptionally(Exception("Outlook API issue when getting attachments", throwable))
                    null
                }
        } catch (exception: java.lang.Exception) {
            Timber.d("Outlook API issue when getting attachments")
            future.completeExceptionally(Exception("Outlook API issue when getting attachments"))
        }

    }
}
