package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper

class MarkEmailAsReadAction(
    private val authHelper: AuthenticationHelper,
    private val emailId: String
) : (Boolean?) -> Unit {

    /**
     * The Boolean argument is never read. Any exception from updateEmail reaches the caller.
     */
    override fun invoke(p1: Boolean?) {
        val graphHelper = GraphHelper.newInstance(authHelper)
        graphHelper.updateEmail(emailId, true)
    }
}
