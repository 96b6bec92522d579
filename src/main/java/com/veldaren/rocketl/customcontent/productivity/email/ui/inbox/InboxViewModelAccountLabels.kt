package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.LiveData
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel

/**
 * As a function type, an instance can be passed wherever an account-to-labels lookup is expected;
 * it only forwards to getLabels.
 */
private class InboxViewModelAccountLabels(private val viewModel: InboxViewModel) :
  (EmailAccount) -> LiveData<InboxResult<List<UserLabel>>> {
  override fun invoke(account: EmailAccount): LiveData<InboxResult<List<UserLabel>>> {

    return viewModel.getLabels(account)
  }

}
