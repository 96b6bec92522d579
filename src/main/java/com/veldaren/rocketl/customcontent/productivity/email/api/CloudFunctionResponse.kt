/*
 * Wraps a function reply. getResult returns Success only for non-null data with no error text, and
 * otherwise returns ServerError carrying the error.
 */
package com.veldaren.rocketl.customcontent.productivity.email.api

data class CloudFunctionResponse<out T>(val data: T? = null, val error: String? = null) {
    fun getResult(): InboxResult<T> {
        if (error.isNullOrEmpty() && data != null) {
            return InboxResult.Success(data)
        }
        return InboxResult.ServerError(Exception(error))
    }
}
