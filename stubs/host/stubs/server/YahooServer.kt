// Local stand-in for Yahoo's mail hosts; part of the local harness, not the app.
// - The OAuth and user API (host api.login.yahoo.com), served by LocalServer:
//   GET  /oauth2/request_auth?redirect_uri=..[&login=address]  the sign-in page: the phone's browser is
//        signed in to the first Yahoo mailbox of the store (or the one `login` names), so it redirects
//        (302) to redirect_uri?code=<code> at once
//   POST /oauth2/get_token  form grant_type=authorization_code&code=.. or grant_type=refresh_token&refresh_token=..
//        -> {access_token, refresh_token, expires_in, token_type, id_token, xoauth_yahoo_guid}
//   GET  /openid/v1/userinfo  (Authorization: Bearer <access token>) -> {sub, email, name, picture}
// - IMAP and SMTP (imap.mail.yahoo.com:993, smtp.mail.yahoo.com:465, implicit TLS, XOAUTH2 login with
//   the access token): GreenMail (com.icegreen:greenmail) on 127.0.0.1 at the local server's port
//   plus 993 and plus 465 (util/Hosts points the app's connects there). Each Yahoo address of the
//   MailStore has its mailbox here (Inbox, Sent, Draft, Trash, Bulk), seeded from the store's data;
//   the account's password is its current access token. Mail that the store delivers to a Yahoo
//   address lands in its Inbox here (new-mail pushes carry its UID); mail sent through SMTP to other
//   addresses goes to the store.
// The JVM (the phone) trusts GreenMail's certificate as a phone trusts a CA: see [trustLocalCertificate].
package stubs.server

import com.icegreen.greenmail.user.GreenMailUser
import com.icegreen.greenmail.user.MessageDeliveryHandler
import com.icegreen.greenmail.util.DummySSLServerSocketFactory
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import jakarta.mail.Flags
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.net.URLDecoder
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Date
import java.util.Properties
import java.util.UUID
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class YahooServer(private val store: MailStore, httpPort: Int) {
    private class Grant(val address: String, var access: String, var refresh: String)

    private val grants = mutableListOf<Grant>()
    private val codes = mutableMapOf<String, String>()
    private val mail = GreenMail(arrayOf(
        ServerSetup(httpPort + IMAP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
        ServerSetup(httpPort + SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS)))
    private val session = Session.getInstance(Properties())

    init {
        mail.start()
        for ((address, seeds) in store.seeds) if (store.isRemote(address)) {
            val inbox = mail.managers.imapHostManager.getInbox(user(address))
            seeds.forEach { (raw, date, labels) -> inbox.appendMessage(mime(raw), if ("UNREAD" in labels) Flags() else Flags(Flags.Flag.SEEN), Date(date)) }
        }
        store.remote = { address, raw, date, unread -> store.isRemote(address).also { if (it) append(address, raw, date, unread) } }
        mail.userManager.messageDeliveryHandler = MessageDeliveryHandler { message, to ->
            val raw = ByteArrayOutputStream().also { message.message.writeTo(it) }.toString(Charsets.UTF_8)
            if (!store.isRemote(to.email)) store.receive(to.email.lowercase(), raw, System.currentTimeMillis())
            else append(to.email.lowercase(), raw, System.currentTimeMillis(), true)
            // The message has been delivered above; GreenMail gets a user that keeps nothing.
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GreenMailUser::class.java)) { _, _, _ -> null } as GreenMailUser
        }
    }

    fun stop() = mail.stop()

    @Synchronized
    fun handle(request: Recorded, headers: Headers): Pair<Int, String> {
        val params = (request.query.orEmpty() + "&" + if (request.method == "POST") request.body else "").split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        return when (request.method to request.path) {
            "GET" to "/oauth2/request_auth" -> {
                val redirect = params["redirect_uri"] ?: return 400 to error("invalid_request", "redirect_uri is missing")
                val address = params["login"]?.lowercase() ?: store.seeds.keys.firstOrNull(store::isRemote)
                    ?: return 400 to error("invalid_request", "no Yahoo account to sign in with")
                val code = UUID.randomUUID().toString().take(8)
                codes[code] = address
                headers.set("Location", redirect + (if ("?" in redirect) "&" else "?") + "code=" + code)
                302 to ""
            }
            "POST" to "/oauth2/get_token" -> {
                val grant = when (params["grant_type"]) {
                    "authorization_code" -> codes.remove(params["code"])?.let { address ->
                        grants.firstOrNull { it.address == address } ?: Grant(address, "", "refresh-" + UUID.randomUUID()).also { grants += it }
                    }
                    "refresh_token" -> grants.firstOrNull { it.refresh == params["refresh_token"] }
                    else -> null
                } ?: return 400 to error("invalid_grant", "the code or refresh token is not valid")
                grant.access = "access-" + UUID.randomUUID()
                user(grant.address).password = grant.access
                200 to JsonObject().apply {
                    addProperty("access_token", grant.access)
                    addProperty("refresh_token", grant.refresh)
                    addProperty("expires_in", 3600)
                    addProperty("token_type", "bearer")
                    addProperty("id_token", "local-id-" + GmailServer.token(grant.address).removePrefix("local-"))
                    addProperty("xoauth_yahoo_guid", GmailServer.token(grant.address).removePrefix("local-"))
                }.toString()
            }
            "GET" to "/openid/v1/userinfo" -> {
                val token = request.headers["authorization"]?.removePrefix("Bearer ")?.trim()
                val grant = grants.firstOrNull { it.access == token } ?: return 401 to error("invalid_token", "the access token is not valid")
                200 to JsonObject().apply {
                    addProperty("sub", GmailServer.token(grant.address).removePrefix("local-"))
                    addProperty("email", grant.address)
                    addProperty("name", grant.address.substringBefore("@"))
                    addProperty("picture", "")
                }.toString()
            }
            else -> 404 to error("not_found", "not found")
        }
    }

    /** The GreenMail account of [address] (login = address), with Yahoo's folders; its inbox is listed as "Inbox", as Yahoo lists it. */
    private fun user(address: String): GreenMailUser = mail.userManager.getUserByEmail(address)
        ?: mail.setUser(address, address, "none-" + UUID.randomUUID()).also { user ->
            mail.managers.imapHostManager.run { store.renameMailbox(getInbox(user), user.qualifiedMailboxName + ".Inbox") }
            listOf("Sent", "Draft", "Trash", "Bulk").forEach { mail.managers.imapHostManager.createMailbox(user, it) }
        }

    private fun append(address: String, raw: String, date: Long, unread: Boolean) {
        val uid = mail.managers.imapHostManager.getInbox(user(address)).appendMessage(mime(raw), if (unread) Flags() else Flags(Flags.Flag.SEEN), Date(date))
        store.arrivals.forEach { it(address, uid.toString()) }
    }

    private fun mime(raw: String) = MimeMessage(session, raw.byteInputStream(Charsets.UTF_8))

    private fun error(code: String, description: String) = JsonObject().apply {
        addProperty("error", code); addProperty("error_description", description)
    }.toString()

    companion object {
        const val HOST = "api.login.yahoo.com"
        /** The IMAP and SMTP ports that the code names; the local servers listen at the local server's port plus these. */
        const val IMAP_PORT = 993
        const val SMTP_PORT = 465

        /**
         * Makes this JVM (the phone) trust GreenMail's certificate besides the usual CAs, as a phone
         * trusts a CA that its owner installs: the default TLS context checks the local certificate
         * first, then the JDK's CAs.
         */
        fun trustLocalCertificate() {
            val keys = KeyStore.getInstance("PKCS12").apply {
                DummySSLServerSocketFactory::class.java.classLoader.getResourceAsStream(DummySSLServerSocketFactory.GREENMAIL_KEYSTORE_P12)
                    .use { load(it, "changeit".toCharArray()) }
            }
            val local = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                load(null, null)
                keys.aliases().toList().forEach { alias -> keys.getCertificate(alias)?.let { setCertificateEntry(alias, it) } }
            }
            fun manager(store: KeyStore?) = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(store) }.trustManagers.filterIsInstance<X509TrustManager>().first()
            val localTrust = manager(local)
            val systemTrust = manager(null)
            val both = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = systemTrust.checkClientTrusted(chain, authType)
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
                    try { localTrust.checkServerTrusted(chain, authType) } catch (e: Exception) { systemTrust.checkServerTrusted(chain, authType) }
                override fun getAcceptedIssuers() = localTrust.acceptedIssuers + systemTrust.acceptedIssuers
            }
            SSLContext.setDefault(SSLContext.getInstance("TLS", "SunJSSE").apply { init(null, arrayOf(both), null) })
        }
    }
}
