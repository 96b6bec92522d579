/*
 * Builds Gmail API clients, reads message bodies and attachment entries from message parts, and
 * holds one OAuth2 credential. getGmailCredentials creates that credential when first needed and
 * selects an account, and getGmailService wraps a credential in a client. The credential is kept
 * in this object, so every caller shares and changes the same instance.
 */
package com.veldaren.rocketl.customcontent.productivity.email.api

import androidx.preference.PreferenceManager

import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.gmail.Gmail
import com.google.api.services.gmail.model.MessagePart
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.util.Hosts
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment

import java.util.Arrays

import kotlin.text.Charsets

import org.apache.commons.net.util.Base64

object GmailService {
    /**
     * Created on the first getGmailCredentials call and reused after that.
     */
    private var gmailCredentials: GoogleAccountCredential? = null

    private val SCOPES = arrayOf(
        "https://www.googleapis.com/auth/gmail.labels",
        "https://www.googleapis.com/auth/gmail.readonly",
        "https://www.googleapis.com/auth/gmail.compose"
    )

    fun getGmailService(credentials: GoogleAccountCredential) =
        Gmail.Builder(
            AndroidHttp.newCompatibleTransport(),
            JacksonFactory.getDefaultInstance(),
            credentials
        )
            .setApplicationName("My Email Home")
            .setRootUrl(Hosts.resolve(Gmail.DEFAULT_ROOT_URL))
            .build()

    /**
     * Walks the top-level parts in order, writes decoded text into email.body and returns the
     * attachments found; a null parts list gives an empty list and leaves the body unchanged.
     */
    fun getMessageBody(email: Email, parts: MutableList<MessagePart>?): List<EmailAttachment> {
        val attachments = mutableListOf<EmailAttachment>()
        parts?.forEachIndexed { index, it ->
            if (index == 0) {
                it.body?.data?.let { data ->
                    email.body = base64UrlDecode(data).toString(Charsets.UTF_8)
                }
                // Fall back to the nested parts while no body has been found yet
                val innerParts = it.parts
                if (innerParts != null && innerParts.isNotEmpty()) {
                    for (j in innerParts.indices) {
                        // Once a nested part has set a non-empty body, the remaining nested parts
                        // are skipped.
                        if (email.body.isNullOrEmpty()) {
                            val part = innerParts[j]
                            if (part != null) {
                                part.body?.data?.let { body ->
                                    email.body = base64UrlDecode(body).toString(Charsets.UTF_8)
                                }
                            }
                        }
                    }
                }
            } else {
                // Any later part with data replaces the body an earlier part set, so the last such
                // part wins.
                it.body?.data?.let { data ->
                    email.body = base64UrlDecode(data).toString(Charsets.UTF_8)
                }
                // A part counts as an attachment only when it has a non-empty file name and a body
                // object; the entry records the body's attachment id, the email id, the file name
                // and the MIME type.
                if (!it.filename.isNullOrEmpty()) {
                    it.body?.let { body ->
                        attachments.add(
                            EmailAttachment(
                                body.attachmentId,
                                email.emailId,
                                it.filename,
                                it.mimeType
                            )
                        )
                    }
                }
            }


        }

        return attachments

    }


    fun base64UrlDecode(input: String): ByteArray {
        // The true flag selects URL-safe mode, which matches the base64url text Gmail uses for
        // part data.
        val base64 = Base64(true)
        return base64.decode(input);
    }


    @JvmStatic
    fun getGmailCredentials(account: EmailAccount? = null): GoogleAccountCredential {
        // Built once with the three scopes and exponential back-off between retries.
        if (gmailCredentials == null) {
            gmailCredentials = GoogleAccountCredential.usingOAuth2(
                LauncherApp.application,
                Arrays.asList(*SCOPES)
            )
                .setBackOff(ExponentialBackOff())
        }

        // A given Gmail account always overrides the selection. Other calls keep any existing
        // selection and fall back only to the saved accountName preference, which can leave the
        // selection null.
        if (account != null && account.type == AccountType.GMAIL) {
            gmailCredentials?.selectedAccountName = account.emailAddress
        } else if (gmailCredentials?.selectedAccountName == null) {
            gmailCredentials?.selectedAccountName = PreferenceManager.getDefaultSharedPreferences(
                LauncherApp.application
            )
                .getString("accountName", null)
        }


        return gmailCredentials!!
    }

}
