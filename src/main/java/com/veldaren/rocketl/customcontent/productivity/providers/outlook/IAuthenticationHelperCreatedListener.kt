/*
 * Callback for the result of creating an AuthenticationHelper: the helper on success, or an MSAL
 * exception.
 */
package com.veldaren.rocketl.customcontent.productivity.providers.outlook

import com.microsoft.identity.client.exception.MsalException

interface IAuthenticationHelperCreatedListener {
    fun onCreated(authenticationHelper: AuthenticationHelper?)
    fun onError(exception: MsalException?)
}
