/*
 * Completes the future with the stored authentication helper whatever Boolean is passed in, so
 * anything waiting resumes with that helper.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import java.util.concurrent.CompletableFuture

internal class CheckOutlookSwitchAccountCallback(val future: CompletableFuture<AuthenticationHelper>, val authHelper: AuthenticationHelper) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        future.complete(authHelper)
    }

}
