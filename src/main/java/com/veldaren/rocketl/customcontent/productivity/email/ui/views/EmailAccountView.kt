package com.veldaren.rocketl.customcontent.productivity.email.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.databinding.ViewEmailAccountBinding

class EmailAccountView : ConstraintLayout {
    private val binding: ViewEmailAccountBinding

    constructor(context: Context) : super(context) {
        binding = ViewEmailAccountBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = ViewEmailAccountBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setEmailAccount(emailAccount: EmailAccount, selected: Boolean, unreadCount: Int) {
        binding.vAccountSelected.visibility = if (selected) View.VISIBLE else View.GONE

        // Any account type other than GMAIL or OUTLOOK gets the Yahoo icon.
        binding.ivAccountLogo.setImageResource(
            when (emailAccount.type) {
                AccountType.GMAIL -> R.drawable.ic_gmail
                AccountType.OUTLOOK -> R.drawable.ic_outlook_icon
                else -> R.drawable.ic_yahoo_icon
            }
        )

        // With a display name, the name is the title and the address is shown below it. Without
        // one, the address becomes the title and the second line is hidden.
        if (emailAccount.displayName != null) {
            binding.tvAccountDisplayName.text = emailAccount.displayName
            binding.tvAccountEmail.text = emailAccount.emailAddress
        }
        else {
            binding.tvAccountEmail.visibility = View.GONE
            binding.tvAccountDisplayName.text = emailAccount.emailAddress
        }

        // A count of zero or less leaves the badge as it already is.
        if (unreadCount > 0) {
            binding.tvUnreadEmails.text = unreadCount.toString()
            binding.tvUnreadEmails.visibility = View.VISIBLE
        }
    }
}
