package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper

class UndoMarkEmailAsReadAction(
    private val authHelper: AuthenticationHelper,
    private val emailId: String
) : (Boolean?) -> Unit {

    /**
     * The Boolean argument is never read. The false argument reverses what MarkEmailAsReadAction
     * sets.
     */
    override fun invoke(p1: Boolean?) {
        val graphHelper = GraphHelper.newInstance(authHelper)
        graphHelper.updateEmail(emailId, false)
    }
}
