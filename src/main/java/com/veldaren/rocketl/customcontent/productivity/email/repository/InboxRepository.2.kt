package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import androidx.preference.PreferenceManager
import com.veldaren.rocketl.customcontent.productivity.email.api.CloudFunctionService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.BlockedEmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailAttachmentDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailInfoDao
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.db.ResponseReminderDao
import com.veldaren.rocketl.customcontent.productivity.email.db.ScheduledResponseReminderDao
import com.veldaren.rocketl.customcontent.productivity.email.db.UserLabelDao
import com.veldaren.rocketl.customcontent.productivity.email.feat.responsereminders.ResponseAlarmManager
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxUtils
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooService
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooTokenRefreshRequest
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooTokenRequest
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooTokenResponse
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUserResponse
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date
import java.util.concurrent.TimeUnit

class InboxRepository(private val app: Application) {
    var database: InboxDatabase = InboxDatabase.getDatabase(app)
        private set
    private val emailDao: EmailDao = database.emailDao()
    private val emailAttachmentDao: EmailAttachmentDao = database.emailAttachmentDao()
    private val userLabelDao: UserLabelDao = database.userLabelDao()
    private val responseReminderDao: ResponseReminderDao = database.responseReminderDao()
    private val blockedEmailDao: BlockedEmailDao = database.blockedEmailDao()
    private val emailInfoDao: EmailInfoDao = database.emailInfoDao()
    private val scheduledResponseReminderDao: ScheduledResponseReminderDao = database.scheduledResponseReminderDao()
    private val cloudFunctionService = InboxUtils.retrofitCloudFunction().create(CloudFunctionService::class.java)
    private val responseAlarmManager = ResponseAlarmManager(app)
    private val yahooService = YahooUtils.retrofitYahoo().create(YahooService::class.java)

    private val yahooTokenMutex = Mutex()

    private suspend fun fetchYahooToken(code: String): InboxResult<YahooTokenResponse> {
        return try {
            val body = YahooTokenRequest(code = code).buildBody()
            InboxResult.Success(yahooService.requestToken(body = body))
        } catch (e: Exception) {
            InboxResult.NetworkError(e)
        }
    }

    private suspend fun refreshYahooToken(refreshToken: String?): InboxResult<YahooTokenResponse> {
        return try {
            val body = YahooTokenRefreshRequest(refreshToken = refreshToken).buildBody()
            InboxResult.Success(yahooService.requestTokenRefresh(body = body))
        } catch (e: Exception) {
            InboxResult.NetworkError(e)
        }
    }

    suspend fun getYahooToken(email: String?, code: String?): YahooToken {
        // The lock covers reading, refreshing and saving the token together, so concurrent callers
        // never refresh the same stored token twice.
        yahooTokenMutex.withLock {
            var token = email?.let { database.yahooTokenDao().get(it) }

            when {
                // There is neither a stored token for this email nor a code to exchange.
                token == null && code == null -> {
                    throw UnsupportedOperationException("Cannot request a token without either a code or refresh token.")
                }

                // Reaching this branch means the first case did not match, so a stored token
                // exists and the non-null assertion holds.
                code == null -> {
                    // The token is refreshed only once it has been expired for more than a minute.
                    // For example, at now = 1,000,000 ms the cutoff is 940,000, so a token
                    // expiring at 950,000 is still used.
                    if (token!!.expirationTime < Date().time - TimeUnit.MINUTES.toMillis(1L)) {
                        token = when (val result = refreshYahooToken(token.refreshToken)) {
                            is InboxResult.Success -> result.data?.toYahooToken(email ?: "", token.idToken)
                            is InboxResult.ClientError -> throw result.e!!
                            is InboxResult.ServerError -> throw result.e
                            is InboxResult.NetworkError -> throw result.e
                        }
                    }
                }

                else -> {
                    // A supplied code always wins over any stored token and starts a fresh
                    // exchange.
                    token = when (val result = fetchYahooToken(code)) {
                        is InboxResult.Success -> result.data?.toYahooToken(email ?: "")
                        is InboxResult.ClientError -> throw result.e!!
                        is InboxResult.ServerError -> throw result.e
                        is InboxResult.NetworkError -> throw result.e
                    }
                }
            }

            // A token fetched without an email address is not saved here. getYahooUser saves it
            // once the account's address is known.
            if (token!!.emailAddress.isNotBlank()) {
                database.yahooTokenDao().insert(token)
            }

            return token
        }
    }

    fun createCacheWithID(id: Long): EmailCache {
        database.emailCacheDao().insert(EmailCache(id))
        return EmailCache().apply { this.id = id }
    }

    fun clearCache(id: Long) {
        database.emailDao().clearCache(id)
    }

    fun clearEmailsByAccount(account: String) {
        database.emailDao().clearEmailsByAccount(account)
    }

    fun deleteCache(cache: EmailCache) {
        database.emailCacheDao().delete(cache)
    }

    fun updatePageToken(id: Long, pageToken: String?, account: EmailAccount) {
        // The page token is written only when this account is the one currently selected under
        // "accountName".
        val selectedAccount = PreferenceManager.getDefaultSharedPreferences(app).getString("accountName", null)

        if (account.emailAddress == selectedAccount) {

            database.emailCacheDao().updatePageToken(id, pageToken)
        }
    }

    fun getPageToken(id: Long): String? {
        return database.emailCacheDao().getPageToken(id)
    }

    fun buildYahooSignInUrl(): String {
        // This builds the call without executing it and only reads its URL.
        val request = yahooService.requestAuth().request()
        return request.url().toString()
    }

    /**
     * Every failure comes back as NetworkError, including the missing-code exception and rethrown
     * client or server errors.
     */
    suspend fun getYahooUser(email: String?, code: String?): InboxResult<YahooUserResponse> {
        try {
            val token = getYahooToken(email, code)

            val bearer = "Bearer ${token.accessToken}"
            val user = yahooService.getUser(bearer)
            insertEmailAccount(EmailAccount(user.email, AccountType.YAHOO, user.name, user.picture))
            // The token is saved again under the address Yahoo reports, which may differ from the
            // one passed in or may have been absent.
            database.yahooTokenDao().insert(token.apply { emailAddress = user.email })

            return InboxResult.Success(user)
        } catch (e: Exception) {
            return InboxResult.NetworkError(e)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {
            if (INSTANCE == null) {
                synchronized(InboxRepository::class) {
                    if (INSTANCE == null) {
                        INSTANCE = InboxRepository(app)
                    }
                }
            }
            return INSTANCE!!
        }
    }

}
