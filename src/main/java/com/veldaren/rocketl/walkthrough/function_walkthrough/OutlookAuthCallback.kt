/*
 * Receives the Outlook authentication helper, marks OAuth as opened on the fragment, stores the
 * helper there, and starts adding an account with the fragment as callback.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import androidx.appcompat.app.AppCompatActivity
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper

internal class OutlookAuthCallback(
    private val fragment: FunctionLinkAccountFragment
) : (AuthenticationHelper) -> Unit {
    override fun invoke(helper: AuthenticationHelper) {
        fragment.outlookOauthIsOpened = true
        fragment.mAuthHelper = helper
        fragment.mAuthHelper?.addAccount(fragment.requireContext() as AppCompatActivity, fragment)
    }
}
