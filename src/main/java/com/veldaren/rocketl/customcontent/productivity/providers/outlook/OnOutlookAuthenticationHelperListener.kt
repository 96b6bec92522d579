/*
 * Callback reporting an Outlook sign-in: the MSAL authentication result on success, or the
 * throwable on failure.
 */
package com.veldaren.rocketl.customcontent.productivity.providers.outlook

import com.microsoft.identity.client.IAuthenticationResult

interface OnOutlookAuthenticationHelperListener {
    fun onOutlookSignInSuccess(authenticationResult: IAuthenticationResult)
    fun onOutlookSignInFailure(throwable: Throwable?)
}
