/*
 * An inbox result is either Success with optional data or an error kind whose message defaults to
 * the throwable's message; errors extend InboxResult<Nothing>, so covariance lets them stand for
 * any InboxResult<T>.
 */
package com.veldaren.rocketl.customcontent.productivity.email.api

sealed class InboxResult<out T> {
    class Success<T>(val data: T? = null) : InboxResult<T>()
    class ServerError(val e: Throwable, val message: String? = e.message) :
        InboxResult<Nothing>()

    class NetworkError(val e: Throwable, val message: String? = e.message) : InboxResult<Nothing>()
    class ClientError(val e: Throwable? = null, val message: String? = e?.message) :
        InboxResult<Nothing>()
}
