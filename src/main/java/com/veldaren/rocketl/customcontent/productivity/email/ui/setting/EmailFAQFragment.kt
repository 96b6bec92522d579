/*
 * Shows the same FAQ list as a page inside the email settings activity. onCreateView gets a view
 * model scoped to this fragment and inflates the binding that onViewCreated fills. The back button
 * does not pop the back stack: it replaces this page with a new settings fragment in the
 * activity's layout container, using a fade.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModelFactory
import com.veldaren.rocketl.databinding.FragmentEmailFaqBinding

class EmailFAQFragment : BaseFragment() {
    private lateinit var viewModel: InboxViewModel
    private lateinit var binding:FragmentEmailFaqBinding
    companion object {
        fun create():EmailFAQFragment {
            return EmailFAQFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory is given the application instance, and the view model lives as long as this
        // fragment.
        val viewModelFactory = InboxViewModelFactory(LauncherApp.application)
        viewModel = ViewModelProvider(this, viewModelFactory).get(InboxViewModel::class.java)
        binding = FragmentEmailFaqBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The app name is put into the heading's placeholder.
        binding.tvFaq.text =
            String.format(getString(R.string.email_home_faq), getString(R.string.app_name))
            binding.ivBackBtn.setOnClickListener {
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, at the cost that the swap may not survive a state restore.
            activity!!.supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(
                    R.id.email_setting_activity_layout,
                    EmailSettingFragment.create(),
                    "EmailSettingFragment"
                )
                .commitAllowingStateLoss()
        }

        // Each entry in the list is drawn by EmailFAQAdapter, which handles the expanding answers.
        val rvFaqDetail = binding.rvFaqDetail
        rvFaqDetail.layoutManager = LinearLayoutManager(rvFaqDetail.context)
        val dataList: List<EmailFAQUtils.EmailFAQ> = EmailFAQUtils.getFAQ()
        val recyclerViewAdapter = EmailFAQAdapter(dataList)
        rvFaqDetail.adapter = recyclerViewAdapter
    }


}
