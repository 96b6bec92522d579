/*
 * Obtains Microsoft Graph access tokens through MSAL for one shared helper that tracks a single
 * selected Outlook account. getInstance creates the helper once and hands it out through a future.
 * That future completes when initImplement's asynchronous creation of the MSAL multiple-account
 * client succeeds or fails. Sign-in, account switching and silent renewal each wrap MSAL callbacks
 * in CompletableFutures and update selectedAccount on success. getAuthorizationTokenAsync then
 * silently fetches a token for selectedAccount, so an account must be selected before Graph
 * requests can carry a token.
 */
package com.veldaren.rocketl.customcontent.productivity.providers.outlook

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.microsoft.graph.authentication.BaseAuthenticationProvider
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import timber.log.Timber
import java.net.URL
import java.util.concurrent.CompletableFuture

/**
 * listener is told when MSAL client creation succeeds or fails, and the same listener is told
 * again each time initImplement runs later.
 */
class AuthenticationHelper(val listener: IAuthenticationHelperCreatedListener) : BaseAuthenticationProvider() {

    /**
     * Null until MSAL finishes creating the client. Every token method checks it; when it is null
     * they restart creation and fail that call instead of waiting.
     */
    var mPCA: IMultipleAccountPublicClientApplication? = null


    /* Azure AD v2 Configs */
    private val mScopes = arrayOf("User.Read",
            "Mail.ReadWrite",
            "Mail.Send",
            "MailboxSettings.ReadWrite",
            "Calendars.ReadWrite"
    )

    /**
     * The account whose tokens silent acquisition and getAuthorizationTokenAsync use. Successful
     * sign-ins set it. The account lookups in switchAccount and reAcquireTokenSilently also set
     * it, after first clearing it.
     */
    var selectedAccount: IAccount? = null

    companion object {
        private var instance: AuthenticationHelper? = null


        /**
         * Synchronized so that concurrent first calls build only one helper. Only the first call's
         * future waits on MSAL; later calls get an already completed future holding the instance,
         * whose mPCA may still be null.
         */
        @Synchronized
        fun getInstance(ctx: Context): CompletableFuture<AuthenticationHelper>  {
            var completableFuture: CompletableFuture<AuthenticationHelper>
            if (instance == null) {
                completableFuture = CompletableFuture()
                instance = AuthenticationHelper(object : IAuthenticationHelperCreatedListener{
                    override fun onCreated(authenticationHelper: AuthenticationHelper?) {
                        completableFuture.complete(authenticationHelper)
                    }

                    override fun onError(exception: MsalException?) {
                        completableFuture.completeExceptionally(exception)
                    }
                })
            } else {
                completableFuture = CompletableFuture.completedFuture(instance)
            }
            return completableFuture
        }
    }

    init {
        initImplement()
    }

    fun initImplement() {
        PublicClientApplication.createMultipleAccountPublicClientApplication(LauncherApp.application, R.raw.msal_config, object : IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
            override fun onCreated(application: IMultipleAccountPublicClientApplication) {
                mPCA = application

                // Reports the companion's shared instance rather than this. When initImplement
                // reruns later, the getInstance listener completes an already completed future,
                // which has no effect.
                listener.onCreated(instance)

            }

            override fun onError(exception: MsalException) {
                Timber.e(exception, "Error creating MSAL application")

                listener.onError(exception)
            }
        })
    }




    /**
     * Always shows the sign-in screen, even for a known account, and makes the returned account
     * the selected one before notifying the listener.
     */
    fun addAccount(context: AppCompatActivity, listener: OnOutlookAuthenticationHelperListener) {
        acquireTokenInteractively(context).thenAccept {
            selectedAccount = it.account
            listener.onOutlookSignInSuccess(it)
        }.exceptionally {
            listener.onOutlookSignInFailure(it)
            null
        }

    }

    /**
     * Resolves true once microsoftAccountId is the selected account with a usable token. If it
     * already matches the current selection, the result is true at once without touching MSAL; for
     * example, with no account selected and a null id, null equals null and the result is true.
     * Otherwise the accounts known to MSAL are loaded and the match is tried silently. Any
     * interactive fallback requires context to be an AppCompatActivity.
     */
    fun switchAccount(context: Context, microsoftAccountId: String?, listener: OnOutlookAuthenticationHelperListener): CompletableFuture<Boolean> {
        var completableFuture: CompletableFuture<Boolean> = CompletableFuture()

        val callback = object : IPublicClientApplication.LoadAccountsCallback {
            override fun onTaskCompleted(result: MutableList<IAccount>?) {
                selectedAccount = null
                // If several accounts share the id, the last one in the list is kept.
                result?.forEach {
                    if (it.id == microsoftAccountId) {
                        selectedAccount = it
                    }
                }
                // No cached account has this id, so the only way forward is interactive sign-in.
                if (selectedAccount == null) {
                    acquireTokenInteractively(context as AppCompatActivity).thenAccept {
                        selectedAccount = it.account
                        listener.onOutlookSignInSuccess(it)
                        completableFuture.complete(true)
                    }.exceptionally {
                        completableFuture.completeExceptionally(it)
                        listener.onOutlookSignInFailure(it)
                        null
                    }



                } else {
                    acquireTokenSilently().thenAccept {
                        selectedAccount = it.account
                        completableFuture.complete(true)

                    }.exceptionally {
                        // Silent renewal failed, so the user is asked to sign in again. The outer
                        // future follows the result of that second attempt.
                        acquireTokenInteractively(context as AppCompatActivity).thenAccept {
                            selectedAccount = it.account
                            listener.onOutlookSignInSuccess(it)
                            completableFuture.complete(true)
                        }.exceptionally {
                            completableFuture.completeExceptionally(it)
                            listener.onOutlookSignInFailure(it)
                            null
                        }
                        null
                    }
                }
            }

            override fun onError(exception: MsalException) {
                completableFuture.completeExceptionally(exception)
            }
        }
        // Comparing by id means a repeated switch to the current account needs no MSAL round trip.
        if (selectedAccount?.id != microsoftAccountId) {
            if (mPCA == null) {
                initImplement()
                completableFuture.completeExceptionally(RuntimeException("mPCA is null"))

            } else mPCA!!.getAccounts(callback)
        } else {
            completableFuture.complete(true)

        }
        return completableFuture
    }


    /**
     * Uses the same lookup as switchAccount but never shows UI. A missing account or a failed
     * silent renewal fails the future, so callers decide whether to prompt.
     */
    fun reAcquireTokenSilently(microsoftAccountId: String): CompletableFuture<Boolean> {
        var completableFuture: CompletableFuture<Boolean> = CompletableFuture()

        val callback = object : IPublicClientApplication.LoadAccountsCallback {
            override fun onTaskCompleted(result: MutableList<IAccount>?) {
                selectedAccount = null
                result?.forEach {
                    if (it.id == microsoftAccountId) {
                        selectedAccount = it
                    }
                }
                if (selectedAccount == null) {

                    completableFuture.completeExceptionally(RuntimeException("selectedAccount is null"))

                } else {
                    acquireTokenSilently().thenAccept {
                        selectedAccount = it.account
                        completableFuture.complete(true)

                    }.exceptionally {

                        Timber.d("Error reAcquireToken accounts: " + it.message)
                        completableFuture.completeExceptionally(it)
                        null
                    }
                }
            }

            override fun onError(exception: MsalException) {
                completableFuture.completeExceptionally(exception)
            }
        }
        if (selectedAccount?.id != microsoftAccountId) {
            if (mPCA == null) {
                initImplement()
                completableFuture.completeExceptionally(RuntimeException("mPCA is null"))

            } else mPCA!!.getAccounts(callback)

        } else {
            completableFuture.complete(true)

        }
        return completableFuture
    }


    /**
     * Signs an account in through the sign-in screen and reports it to the listener, as addAccount
     * does.
     */
    fun acquireTokenInteractively(activity: Activity, listener: OnOutlookAuthenticationHelperListener) {
        acquireTokenInteractively(activity).thenAccept {
            selectedAccount = it.account
            listener.onOutlookSignInSuccess(it)
        }.exceptionally {
            listener.onOutlookSignInFailure(it)
            null
        }
    }

    /**
     * Completes with the result of MSAL's interactive flow through getAuthenticationCallback. If
     * the user cancels, the future is cancelled rather than failed with an MsalException.
     */
    private fun acquireTokenInteractively(activity: Activity): CompletableFuture<IAuthenticationResult> {
        var completableFuture: CompletableFuture<IAuthenticationResult> = CompletableFuture()

        if (mPCA == null) {
            initImplement()
            completableFuture.completeExceptionally(RuntimeException("mPCA is null"))

        } else
            mPCA!!.acquireToken(activity, mScopes, getAuthenticationCallback(completableFuture))
        return completableFuture
    }

    private fun acquireTokenSilently(): CompletableFuture<IAuthenticationResult> {
        var completableFuture: CompletableFuture<IAuthenticationResult> = CompletableFuture()

        if (mPCA == null) {
            initImplement()
            completableFuture.completeExceptionally( RuntimeException("mPCA is null"))
        } else {
            // Silent requests are pinned to the default authority from the MSAL configuration.
            val authority: String = mPCA!!.configuration.defaultAuthority.authorityURL.toString()
            // Silent acquisition needs an account; without one the future fails at once.
            if (selectedAccount != null)
                selectedAccount?.let {
                    mPCA!!.acquireTokenSilentAsync(
                            mScopes,
                            it,
                            authority,
                            getAuthenticationCallback(completableFuture))
                }
            else completableFuture.completeExceptionally(Exception("Selected account was null"))

        }
        return completableFuture
    }

    private fun getAuthenticationCallback(completableFuture: CompletableFuture<IAuthenticationResult>): AuthenticationCallback {
        return object : AuthenticationCallback {
            override fun onCancel() {
                // Cancelling completes the future with a CancellationException, so callers'
                // exceptionally handlers run just as they do for an error.
                completableFuture.cancel(true)
            }

            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                completableFuture.complete(authenticationResult)
            }

            override fun onError(exception: MsalException) {
                completableFuture.completeExceptionally(exception)
            }
        }
    }

    /**
     * Overrides the Graph SDK's token hook, which runs per request. The URL is first passed
     * through Hosts.original and then checked by shouldAuthenticateRequestWithUrl. If the check
     * fails, the future holds null and no token is fetched. Otherwise it holds selectedAccount's
     * access token from silent acquisition, or fails when no account is selected.
     */
    override fun getAuthorizationTokenAsync(requestUrl: URL): CompletableFuture<String> {
        return if (shouldAuthenticateRequestWithUrl(URL(com.veldaren.rocketl.util.Hosts.original(requestUrl.toString()))))
            acquireTokenSilently()?.thenApply { return@thenApply it.accessToken } ?: CompletableFuture.completedFuture(null)
        else CompletableFuture.completedFuture(null)
    }
}
