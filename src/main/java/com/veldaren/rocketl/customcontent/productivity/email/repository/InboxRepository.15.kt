package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.google.api.services.gmail.model.ListMessagesResponse
import com.google.api.services.gmail.model.Message
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailAttachmentDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailInfoDao
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import java.util.concurrent.CompletableFuture

class InboxRepository(private val app: Application) {
    companion object {
        @Volatile
        private var instance: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {
            // Double-checked locking: the second null check inside the lock stops two racing
            // threads from each building a repository, and @Volatile makes the assigned instance
            // visible to threads that skip the lock.
            return instance ?: synchronized(InboxRepository::class) {
                instance ?: InboxRepository(app).also { instance = it}
            }
        }

    }
    private var database = InboxDatabase.getInstance(app)

     val emailDao: EmailDao = database.emailDao()
     val emailAttachmentDao: EmailAttachmentDao = database.emailAttachmentDao()
     val emailInfoDao: EmailInfoDao = database.emailInfoDao()

    fun unBlockSender(emailSender: BlockedEmail) {
        database.blockedEmailDao().delete(emailSender)
    }

    fun unblockMultipleSenders(emailSenderList: List<String> ) {
        val blockedEmailList = emailSenderList.map { BlockedEmail(it) }

        database.blockedEmailDao().deleteList(blockedEmailList)
    }
    fun getBlockedSenderList():List<BlockedEmail>{
        return database.blockedEmailDao().getBlockedEmail()
    }

    fun clearPageToken(id: Long){
        database.emailCacheDao().updatePageToken(id, null)
    }

    /**
     * Only attachment and email rows are cleared; blocked senders, palettes, labels and accounts
     * are kept.
     */
    fun deleteEverything() {
        database.emailAttachmentDao().delete()
        database.emailDao().delete()
    }

    fun markEmailAsFlaged(emailId: String, flagDate: Long) {

        // If no EmailInfo row exists for this id, nothing is updated.
        val thisEmailInfo = emailInfoDao.getEmailInfo(emailId)
        thisEmailInfo?.let {
            it.flaged = true

        }
        thisEmailInfo?.apply {
            flagDate.let {
                this.flagDate = it
            }
        }
        thisEmailInfo?.let {
          emailInfoDao.update(it)
        }
    }

    fun getColorPalettesForType(type: Int): List<ColorPalette> {
       return  database.colorPaletteDao().getAllForType(type)
    }

    fun insertColorPalettes(type: Int, colorPalettes: List<ColorPalette>) {
        // Existing palettes of this type are replaced, and palettes of other types are left alone.
        database.colorPaletteDao().deleteAllForType(type)
        database.colorPaletteDao().insertAll(colorPalettes)
    }

    fun removeEmailAccount(account: EmailAccount?) {
        account?.let {
            database.emailAccountDao().delete(it)
        }
    }

    fun getSingleOutlookEmail(
        emailID: String,
        emailAccount: EmailAccount,
        helper: AuthenticationHelper?
    ): CompletableFuture<InboxResult<Email>> {
        // The future is completed inside the thenAccept callback, so it may still be pending when
        // this method returns.
        val completableFuture = CompletableFuture<InboxResult<Email>>()
        try {
            helper?.let {
                val messageFuture = GraphHelper.getInstance(it).getSingleEmail(emailId = emailID)
                messageFuture.thenAccept {
                    // Falls back to "INBOX" when no Outlook label is stored for this account.
                    val labelId = getOutlookInboxLabelId(emailAccount) ?: "INBOX"

                    it?.let {

                    val email = Email.fromMessage(
                        message = it,
                        id = 100,
                        account = emailAccount.emailAddress,
                        labelId = labelId,
                        labeName = "Inbox"
                    )
                    emailDao.insertOrUpdate(email)
                    emailInfoDao.insertOrUpdate(listOf(
                        EmailInfo(
                            emailId = email.emailId,
                            isRead = it.isRead
                        )))
                    completableFuture.complete(InboxResult.Success(email))
                    }?:
                    completableFuture.complete(InboxResult.ClientError(message =  "email null"))
                }
            }

        } catch (e: Exception){
            // Exceptions thrown while starting the request are reported as a ClientError carrying
            // the exception message.
            completableFuture.complete(InboxResult.ClientError(message = e.message))

        }
        return completableFuture
    }
    private fun getOutlookInboxLabelId(account: EmailAccount): String? {
        return database.userLabelDao().getOutLookLableIdByAccount(account.emailAddress)

    }
    fun getSingleGmail(account: EmailAccount): InboxResult<Email> {
        return try {
            val req = GmailService.getGmailCredentials(account = account)
            val gmailService = GmailService.getGmailService(req)
            // Fetches only the newest message carrying the INBOX label.
            val result: ListMessagesResponse = gmailService.users().messages().list("me")
                .setLabelIds(listOf("INBOX"))
                .setMaxResults(1).execute()
            // An empty inbox leaves no message to read here, and the resulting exception becomes a
            // ClientError in the catch below.
            val msg: Message? = result.messages.get(0)
            msg?.let {
                // The fields filter limits the response, so any field of m not named here comes
                // back null.
                val m: Message = gmailService.users().messages().get("me", it.id)
                    .setFields("id, payload, labelIds, snippet, internalDate").execute()
                //ignoring chat messages
                if (m.labelIds.contains("CHAT")) {
                    return InboxResult.ClientError(message = "chat label")
                }
                val email = Email(
                    emailId = m.id,
                    id = 100,
                    labelName = "Inbox",
                    labelId = "INBOX"
                )


               // Any part with a non-empty filename counts as an attachment, and a ".ics" name in
               // any letter case also marks a calendar invite.
               m?.payload?.parts?.forEach() { part ->
                    if (part.filename?.isNotEmpty() == true) {
                        if (part.filename.endsWith(".ics", true)) {
                            email.hasCalendarInvite = true
                        }
                        email.hasAttachments = true
                    }
                }


                // Header names are matched in lowercase because mail header names are
                // case-insensitive. A repeated header overwrites the earlier value.
                m.payload.headers.forEach { header ->
                    when (header.name.lowercase()) {
                        "subject" -> email.subject = header.value
                        "message-id" -> {
                            email.headerMessageId = header.value
                        }
                        "in-reply-to" -> {
                            email.headerInReplyTo = header.value
                        }
                        "cc" -> email.cc = header.value
                        "to" -> email.to =
                            if (header.value.startsWith("<") && header.value.endsWith(">")) {
                                header.value.replace("<", "").replace(">", "")
                            } else {
                                header.value
                            }
                        "bcc" -> email.bcc = header.value
                        "from" -> email.from = header.value
                        "references" -> {
                            email.headerReferences = header.value
                        }
                    }
                }
                email.snippet = m.snippet
                email.timestamp = m.internalDate
                email.account = account.emailAddress
                // A single-part message carries its body inline. Otherwise getMessageBody reads
                // the parts and returns the attachments.
                if(m.payload.body.data != null){
                    email.body = GmailService.base64UrlDecode(m.payload.body.data).toString(Charsets.UTF_8)
                }else {
                    email.attachments = GmailService.getMessageBody(email, m.payload.parts)
                }
                email.attachments?.let {
                    // Attachments are only inserted when none are stored for this email, so
                    // fetching the same message again adds no duplicate rows.
                    if (emailAttachmentDao.getAttachmentsForEmailOnce(email.emailId).isEmpty()) {
                        emailAttachmentDao.insertAll(it)
                    }
                }
                val emailList = mutableListOf<Email>()
                val emailInfoList = mutableListOf<EmailInfo>()
                // The read state comes from the absence of the UNREAD label.
                emailInfoList.add(EmailInfo(emailId = m.id, isRead = !m.labelIds.contains("UNREAD")))
                emailList.add(email)
                emailDao.insertOrUpdate(email)
               emailInfoDao.insertOrUpdate(emailInfoList)
                return InboxResult.Success(data = email)
            }?:return InboxResult.ClientError(message = "something wrong")

        } catch (ex: Exception) {

            return InboxResult.ClientError(message = ex.message)
        }

    }
}
