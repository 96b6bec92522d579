/*
 * Wraps one shared Microsoft Graph client, built from an AuthenticationHelper, and exposes the
 * signed-in user's mail, attachments, calendar and profile calls. Reads return CompletableFutures
 * from the SDK's async requests. Send, reply, forward and event acceptance call post() instead,
 * which blocks the caller. Outgoing messages are built as Graph Message objects, and local files
 * are turned into FileAttachment entries by convertFilesForAttachment. The companion holds the
 * single instance, so getInstance or newInstance must run before any call; newInstance swaps the
 * client for a new authentication helper.
 */
package com.veldaren.rocketl.customcontent.productivity.providers.outlook

import android.content.Context
import com.veldaren.rocketl.util.Hosts

import com.microsoft.graph.models.Attachment
import com.microsoft.graph.models.BodyType
import com.microsoft.graph.models.EmailAddress
import com.microsoft.graph.models.EventAcceptParameterSet
import com.microsoft.graph.models.FileAttachment
import com.microsoft.graph.models.ItemBody
import com.microsoft.graph.models.Message
import com.microsoft.graph.models.MessageForwardParameterSet
import com.microsoft.graph.models.MessageReplyParameterSet
import com.microsoft.graph.models.Recipient
import com.microsoft.graph.models.User
import com.microsoft.graph.models.UserSendMailParameterSet
import com.microsoft.graph.options.QueryOption
import com.microsoft.graph.requests.AttachmentCollectionPage
import com.microsoft.graph.requests.EventCollectionPage
import com.microsoft.graph.requests.GraphServiceClient
import com.microsoft.graph.requests.MailFolderCollectionPage
import com.microsoft.graph.requests.MessageCollectionPage
import com.microsoft.graph.requests.MessageCollectionRequest
import com.veldaren.rocketl.customcontent.productivity.email.utils.EmailComposerUtil

import okhttp3.Request

import java.io.File
import java.io.IOException
import java.util.concurrent.CompletableFuture

/**
 * The private constructor means instances come only from the companion, which keeps one shared
 * client.
 */
class GraphHelper private constructor(private val authenticationHelper: AuthenticationHelper) {
    private var mClient: GraphServiceClient<Request>? = null

    /**
     * Builds the client once per instance and passes its default service root through
     * Hosts.resolve, so every request built from mClient targets the resolved root; mClient is
     * therefore non-null once construction ends, which the later !! calls rely on.
     */
    init {
        mClient = GraphServiceClient.builder()
            .authenticationProvider(authenticationHelper)
            .buildClient()
                .also { it.serviceRoot = Hosts.resolve(it.serviceRoot) }
    }

    /**
     * This call is synchronous: get() runs on the calling thread and returns only the first page
     * of the user's mail folders.
     */
    fun getFolders(): MailFolderCollectionPage? {
        return mClient!!.me().mailFolders().buildRequest().get()
    }

    /**
     * Each read of this property starts a new request, and only the four selected fields are
     * filled on the returned User.
     */
    val userAsync: CompletableFuture<User> get() {
        return mClient!!.me()
            .buildRequest()
            .select("displayName, mail, userPrincipalName, photo")
            .async
    }

    val calendarAsync: CompletableFuture<EventCollectionPage> get() {
        return mClient!!.me()
            .calendar()
            .calendarView()
            .buildRequest(
                QueryOption("startDateTime", "2023-03-08T01:00:00.0000000"),
                QueryOption("endDateTime", "2023-03-08T23:59:00.0000000")
            )
            .async
    }

    /**
     * Covers every message in the mailbox rather than one folder, newest first, and its selection
     * includes full bodies and attachments.
     */
    val emailsAsync: CompletableFuture<MessageCollectionPage>? get() {
        return mClient!!.me()
            .messages()
            .buildRequest()
            .select("internetMessageId, sender, bodyPreview, body, subject, isRead, receivedDateTime, attachments")
            .orderBy("receivedDateTime desc")
            .async
    }

    /**
     * Lists one folder's messages without bodies. When search is non-blank, page is a skip token;
     * otherwise page is a decimal page number, and toInt() throws NumberFormatException if it is
     * not numeric.
     */
    fun getEmailsAsync(
        labelId: String,
        pageSize: Int,
        search: String? = null,
        page: String? = null
    ): CompletableFuture<MessageCollectionPage> {
        val request: MessageCollectionRequest =
            mClient!!.me().mailFolders(labelId).messages().buildRequest(
                ArrayList<QueryOption>().apply {
                    // A blank search string is treated like null, so it neither adds the option
                    // nor switches paging to skip tokens.
                    if (search != null && search.isNotBlank()) {
                        this.add(QueryOption("search", search))
                    }
                }
            ).select("internetMessageId, sender, toRecipients, ccRecipients, bccRecipients, bodyPreview, subject, isRead, receivedDateTime, hasAttachments")
                .top(pageSize).apply {
                    // Search results are paged with skip tokens, folder listings by offset.
                    if (search != null && search.isNotBlank()) {
                        // A null page on the search path starts at the first page of results.
                        if (page != null) {
                            this.skipToken(page)
                        }
                    } else {
                        // A null page counts as 0 and starts at the folder's first message.
                        if ((page?.toInt() ?: 0) == 0) {
                            this.skip(0)
                        } else if ((page?.toInt() ?: 0) == 1) {
                            // The inbox's first page holds 10 messages, so page 1 starts after them.
                            this.skip(10)
                        } else {
                            // Example: with pageSize 20 and page "3", the skip is (3 - 1) * 20 =
                            // 40 messages.
                            this.skip(((page?.toInt() ?: 0) - 1) * pageSize)
                        }
                    }
                }

        return request.async

    }

    /**
     * Expanding the event navigation fills in the linked calendar event when the message is a
     * meeting message. getEmailsAsync returns no bodies, so this is the call for full content.
     */
    fun getSingleEmail(emailID: String): CompletableFuture<Message> {
        return mClient!!.me().messages(emailID)
            .buildRequest()
            .expand("microsoft.graph.eventMessage/event")
            .async
    }

    /**
     * Returns metadata only: the selection leaves out contentBytes, so use
     * getOutlookAttachmentById or the full variant to get the file data.
     */
    fun getOutlookAttachmentsForEmailAsync(emailId: String): CompletableFuture<AttachmentCollectionPage> {
        return mClient!!.me().messages(emailId).attachments().buildRequest(ArrayList())
            .select("isInline, id, name, contentType")
            .async
    }

    /**
     * There is no select here, so each attachment comes back with all its properties, including
     * content for file attachments.
     */
    fun getOutlookFullAttachmentsForEmailAsync(emailId: String): CompletableFuture<AttachmentCollectionPage> {
        return mClient!!.me().messages(emailId).attachments().buildRequest().async
    }

    fun getOutlookAttachmentById(
        emailId: String,
        attachmentId: String
    ): CompletableFuture<Attachment> {
        return mClient!!.me().messages(emailId).attachments(attachmentId).buildRequest().async
    }

    /**
     * Always accepts the event. sendResponse decides whether a response is sent to the organizer,
     * and comment may be null. The call blocks on post() and throws if Graph rejects it.
     */
    fun respondToCalendarEventByID(eventID: String, sendResponse: Boolean, comment: String?) {
        val eps = EventAcceptParameterSet.newBuilder()
            .withSendResponse(sendResponse)
            .withComment(comment)
            .build()

        mClient!!.me().events(eventID).accept(eps).buildRequest().post()
    }


    @Throws(IOException::class)
    fun sendEmail(
        context: Context,
        to: Array<String>,
        cc: Array<String>?,
        bcc: Array<String>?,
        from: String,
        subject: String,
        body: String,
        attachment: List<com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment?>?,
        isCompose: Boolean?
    ) {

        // post() blocks until Graph answers and throws when the mail is refused, so call this off
        // the main thread.
        mClient!!.me().sendMail(
            UserSendMailParameterSet.newBuilder().withMessage(Message().apply {
                this@apply.toRecipients = to.map {
                    Recipient().apply {
                        emailAddress = EmailAddress().apply {
                            address = it
                        }
                    }
                }
                // A null cc or bcc leaves that field unset, while an empty array gives an empty
                // recipient list.
                this@apply.ccRecipients = cc?.map {
                    Recipient().apply {
                        emailAddress = EmailAddress().apply {
                            address = it
                        }
                    }
                }
                this@apply.bccRecipients = bcc?.map {
                    Recipient().apply {
                        emailAddress = EmailAddress().apply {
                            address = it
                        }
                    }
                }

                // Any non-null list, even an empty one, marks the message as having attachments. A
                // failed file read surfaces as IOException before the request is sent.
                attachment?.let {
                    this@apply.hasAttachments = true
                    this@apply.attachments = AttachmentCollectionPage(
                        convertFilesForAttachment(context, it), null
                    )

                }
                // from and sender both carry the same address.
                this@apply.from = Recipient().apply {
                    emailAddress = EmailAddress().apply {
                        address = from
                    }
                }
                sender = Recipient().apply {
                    emailAddress = EmailAddress().apply {
                        address = from
                    }
                }

                this@apply.subject = subject
                this@apply.body = ItemBody().apply {
                    content = body
                    // The body is sent as plain text, so any HTML markup in body is shown
                    // literally.
                    contentType = BodyType.TEXT
                }

            }).build()
        ).buildRequest().post()
    }

    @Throws(IOException::class)
    fun replyToEmail(
        context: Context,
        emailId: String,
        from: String,
        to: String,
        body: String,
        attachments: List<com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment?>?,
        isCompose: Boolean?
    ) {
        // Replies to emailId through a blocking post(), with exactly one recipient.
        mClient!!.me().messages(emailId).reply(
            MessageReplyParameterSet.newBuilder().withMessage(Message().apply {
                this@apply.from = Recipient().apply {
                    emailAddress = EmailAddress().apply {
                        address = from
                    }
                }
                sender = Recipient().apply {
                    emailAddress = EmailAddress().apply {
                        address = from
                    }
                }

                // Strips a display name. The greedy regex removes everything up to the last "<"
                // and the second replace drops ">", so "Name <addr>" becomes "addr". A bare
                // address passes through unchanged.
                toRecipients = listOf(to.replace(Regex(".*<"), "").replace(">", "")).map {
                    Recipient().apply {
                        emailAddress = EmailAddress().apply {
                            address = it
                        }
                    }
                }

                this@apply.body = ItemBody().apply {
                    content = body
                    contentType = BodyType.TEXT
                }

                attachments?.let {
                    hasAttachments = true
                    this@apply.attachments = AttachmentCollectionPage(
                        convertFilesForAttachment(context, it), null
                    )
                }
            }).build()
        ).buildRequest().post()
    }

    fun forwardEmail(
        context: Context,
        emailId: String,
        from: String,
        to: Array<String>,
        body: String,
        attachments: List<com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment?>?,
        isCompose: Boolean?
    ) {
        // body travels as the forward comment. A Message is built only to carry attachments, so
        // withMessage receives null when attachments is null.
        mClient!!.me().messages(emailId).forward(
            MessageForwardParameterSet.newBuilder().withMessage(attachments?.let {
                Message().apply {
                    hasAttachments = true
                    this@apply.attachments = AttachmentCollectionPage(
                        convertFilesForAttachment(context, it), null
                    )
                }
            }).withComment(body)
                .withToRecipients(
                    to.map {
                        Recipient().apply {
                            emailAddress = EmailAddress().apply {
                                address = it
                            }
                        }
                    }
                )
                .build()
        ).buildRequest().post()
    }

    /**
     * Only isRead is set, so the patch changes just the read flag. The future from patchAsync is
     * not kept, so this returns before the update completes and reports no outcome.
     */
    fun updateEmail(emailId: String, isRead: Boolean) {
        mClient!!.me().messages(emailId)
            .buildRequest()
            .patchAsync(Message().apply {
                this.isRead = isRead
            })
    }

    /**
     * Like updateEmail, this returns without waiting and drops the deleteAsync future.
     */
    fun deleteEmail(emailId: String) {
        mClient!!.me().messages(emailId)
            .buildRequest().deleteAsync()
    }

    /**
     * Builds one FileAttachment per entry, in list order, and reads each file fully into memory as
     * contentBytes.
     */
    @Throws(IOException::class)
    private fun convertFilesForAttachment(
        context: Context,
        attachment: List<com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment?>
    ): List<FileAttachment> {
        val list: ArrayList<FileAttachment> = ArrayList()
        var mimeType: String?
        for (i in attachment.indices) {
            val file: File? = attachment[i]?.file
            mimeType = EmailComposerUtil.getMimeType(attachment[i]!!.uri, context)
            // A name is kept when there is at least one character after its first dot, e.g.
            // "report.pdf". Otherwise the MIME subtype is appended after a dot. For example, "clip"
            // with video/x-matroska becomes "clip.mkv".
            FileAttachment().run {
                // Files without a usable extension get one derived from the MIME type.
                if (file?.name?.contains(".") == true && file.name.substring(
                        file.name.indexOf("."),
                        file.name.length
                    ).length > 1
                ) {
                    name = file.name
                } else {
                    // Example: "photo." has nothing after its dot, so it lands here; with
                    // image/png the trailing dot is removed and the name becomes "photo.png". A
                    // MIME type without "/" leaves name unset.
                    val mime = mimeType?.split("/")
                    if ((mime?.size ?: 0) > 1) {
                        if (mime?.get(0) == "video" && mime[1] == "x-matroska") {
                            name = "${file?.name?.removeSuffix(".")}.mkv"
                        } else if (mime?.get(0) == "text" && mime[1] == "plain") {
                            name = "${file?.name?.removeSuffix(".")}.txt"
                        } else {
                            name = "${file?.name?.removeSuffix(".")}.${mime?.get(1)}"
                        }
                    }
                }
                contentType = mimeType
                // The OData type makes Graph treat this entry as a file attachment within the
                // message's attachment collection.
                oDataType = "#microsoft.graph.fileAttachment"
                contentBytes = file?.readBytes()
                list.add(this)
            }
        }
        return list
    }


    companion object {
        private var instance: GraphHelper? = null
        /**
         * Returns the existing instance when there is one and ignores the authenticationHelper
         * passed on later calls.
         */
        fun getInstance(authenticationHelper: AuthenticationHelper): GraphHelper {
            if (instance == null) {
                instance = GraphHelper(authenticationHelper)
            }
            return instance!!
        }

        /**
         * Replaces the shared instance, so the new authentication helper also applies to later
         * getInstance calls.
         */
        fun newInstance(authHelper: AuthenticationHelper): GraphHelper {
            instance = null
            instance = GraphHelper(authHelper)
            return instance!!
        }
    }

}
