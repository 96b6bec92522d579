/*
 * Builds a personal hub screen with a three-page pager (inbox, news feed, reminders) and a row of
 * four category tabs that filter the inbox and feed pages. The pager adapter is not set when the
 * view is created but on the first onPersonalHubShown call, so that method must run after
 * onCreateView. Tab selection stores the chosen category and pushes it into the page fragments the
 * adapter keeps in registeredFragments. Page and tab changes send tracking events that carry the
 * other dimension. Each show also updates a counter in default shared preferences that decides
 * whether a profile picture or color palette dialog appears.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.AddProfilePictureDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.SetColorPaletteDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.BlockableViewPager
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.inbox.PersonalHubInboxFragment
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.PersonalHubRemindersFragment
import com.veldaren.rocketl.util.Utils
import com.veldaren.rocketl.views.adfeed.fragments.AdFeedFragment

class PersonalHubFragment : BaseFragment() {

    companion object {
        /**
         * Returns a new instance with no arguments, so nothing is read from fragment arguments.
         */
        fun create(): PersonalHubFragment = PersonalHubFragment()
    }

    /**
     * Set only through setListener; while it is null, showInbox does nothing.
     */
    private var listener: OnShowInboxFromPersonalHubListener? = null
    /**
     * Points at the inbox page whether it came from getItem or from instantiateItem after a
     * restore, so onSwiping and onPaging reach the live instance.
     */
    private var personalHuInboxFragment: PersonalHubInboxFragment? = null
    /**
     * Assigned in onCreateView. onSwiping and onPaging check isInitialized before using it, but
     * the other public methods read it directly and so must only be called once the view exists.
     */
    lateinit var rootView: View
    private val viewModel: PersonalHubViewModel by viewModels()
    /**
     * Current category filter. It starts as IMPORTANT to match the first tab, which is added with
     * its selected icon, and changes only in onTabSelected. onPageSelected reads its tag for
     * tracking.
     */
    private var category: Category = Category.IMPORTANT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_personal_hub, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Push the toolbar wrapper below the status bar once it is laid out
        rootView.findViewById<FrameLayout>(R.id.fl_fragment_personal_hub_tb_wrapper).post {
            // The cast needs the wrapper's parent in the layout to be a Toolbar; any other parent
            // makes this throw a ClassCastException.
            val lp =
                rootView.findViewById<FrameLayout>(R.id.fl_fragment_personal_hub_tb_wrapper).layoutParams as Toolbar.LayoutParams
            lp.topMargin = getStatusBarHeight()
            // Assigning the params back triggers a new layout pass with the changed top margin.
            rootView.findViewById<FrameLayout>(R.id.fl_fragment_personal_hub_tb_wrapper).layoutParams =
                lp
        }

        // With no indicator drawn, the selected state shows only through the icon swap and tint
        // done in the listener below.
        rootView.findViewById<TabLayout>(R.id.tl_personal_hub_categories).setSelectedTabIndicator(
            null
        )
        // The labels of this tab row come from the adapter's getPageTitle, so they appear only
        // after onPersonalHubShown sets the adapter.
        rootView.findViewById<TabLayout>(R.id.tl_personal_hub_data)
            .setupWithViewPager(rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub))
        // With three pages and a limit of 3, every page stays within the limit, so paging never
        // destroys a page and the cached fragment references stay in use.
        rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).offscreenPageLimit = 3

        val categoriesTabLayout = rootView.findViewById<TabLayout>(R.id.tl_personal_hub_categories)
        // TabLayout selects the first tab added to an empty row. The selection listener is
        // attached afterwards, so this first selection sends no event and the selected icon has to
        // be set here directly.
        categoriesTabLayout.addTab(categoriesTabLayout.newTab().also {
            it.setIcon(R.drawable.ic_important_selected)
            it.text = categoriesTabLayout.context.getString(R.string.important)
        })
        categoriesTabLayout.addTab(categoriesTabLayout.newTab().also {
            it.setIcon(R.drawable.ic_personal_unselected)
            it.text = categoriesTabLayout.context.getString(R.string.personal)
        })
        categoriesTabLayout.addTab(categoriesTabLayout.newTab().also {
            it.setIcon(R.drawable.ic_social_unselected)
            it.text = categoriesTabLayout.context.getString(R.string.social)
        })
        categoriesTabLayout.addTab(categoriesTabLayout.newTab().also {
            it.setIcon(R.drawable.ic_shopping_unselected)
            it.text = categoriesTabLayout.context.getString(R.string.shopping)
        })
        rootView.findViewById<TabLayout>(R.id.tl_personal_hub_categories)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}
                // Restores the unselected icon. Any position above 2 falls to shopping, the same
                // fallback Category.of uses.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        when (it.position) {
                            0 -> it.setIcon(R.drawable.ic_important_unselected)
                            1 -> it.setIcon(R.drawable.ic_personal_unselected)
                            2 -> it.setIcon(R.drawable.ic_social_unselected)
                            else -> it.setIcon(R.drawable.ic_shopping_unselected)
                        }
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The non-null assertion requires the fragment to be attached whenever a tab
                    // is selected.
                    val color = ContextCompat.getColor(context!!, R.color.primary)
                    tab?.let {
                        // Maps the tab position to a category, for example tab 2 to SOCIAL and tab
                        // 3 to SHOPPING.
                        category = Category.of(tab.position)
                        val params = HashMap<String, String>()
                        // Records which pager page was showing when the category changed. For
                        // example, currentItem 1 gives "news", and any value other than 0 or 1
                        // gives "reminders".
                        params["page"] = when (rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).currentItem) {
                            0 -> "inbox"
                            1 -> "news"
                            else -> "reminders"
                        }
                        when (it.position) {
                            0 -> {
                                it.setIcon(R.drawable.ic_important_selected)
                                Utils.trackEvent(
                                    Event(
                                        "personal_hub_important_clicked",
                                        EventType.Click,
                                        EventImportance.Info,
                                        EventActivityLevel.Active,
                                        null,
                                        params
                                    )
                                )
                            }
                            1 -> {
                                it.setIcon(R.drawable.ic_personal_selected)
                                Utils.trackEvent(
                                    Event(
                                        "personal_hub_personal_clicked",
                                        EventType.Click,
                                        EventImportance.Info,
                                        EventActivityLevel.Active,
                                        null,
                                        params
                                    )
                                )
                            }
                            2 -> {
                                it.setIcon(R.drawable.ic_social_selected)
                                Utils.trackEvent(
                                    Event(
                                        "personal_hub_social_clicked",
                                        EventType.Click,
                                        EventImportance.Info,
                                        EventActivityLevel.Active,
                                        null,
                                        params
                                    )
                                )
                            }
                            else -> {
                                it.setIcon(R.drawable.ic_shopping_selected)
                                Utils.trackEvent(
                                    Event(
                                        "personal_hub_shopping_clicked",
                                        EventType.Click,
                                        EventImportance.Info,
                                        EventActivityLevel.Active,
                                        null,
                                        params
                                    )
                                )
                            }
                        }
                        // Tints only the icon just set for the newly selected tab; icons reset in
                        // onTabUnselected get no color filter here.
                        it.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)

                        // The safe casts and calls skip pages that do not exist yet, or the whole
                        // step when no adapter is set. The reminders page is never given a
                        // category.
                        val myAdapter = rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).adapter
                        (myAdapter as? PersonalHubStatePagerAdapter)?.registeredFragments?.get(0)?.let { inboxFragment ->
                            (inboxFragment as? PersonalHubInboxFragment)?.setCategory(category)
                        }
                        (myAdapter as? PersonalHubStatePagerAdapter)?.registeredFragments?.get(1)?.let { newsFragment ->
                            (newsFragment as? AdFeedFragment)?.setCategory(category)
                        }
                    }
                }
            })

        rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Each page event carries the current category tag, for example
                // "personalhub_important" before any tab change.
                override fun onPageSelected(position: Int) {
                    val params = HashMap<String, String>()
                    params["category"] = category.tag

                    when (position) {
                        0 -> {
                            Utils.trackEvent(
                                Event(
                                    "personal_hub_inbox_clicked",
                                    EventType.Click,
                                    EventImportance.Info,
                                    EventActivityLevel.Active,
                                    null,
                                    params
                                )
                            )
                            // Unlike the tab listener, this uses hard casts, so it relies on the
                            // adapter from onPersonalHubShown being set and the inbox page already
                            // registered at index 0 when this page is selected.
                            val pagerAdapter =
                                rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).adapter as PersonalHubStatePagerAdapter
                            val inboxFragment =
                                pagerAdapter.registeredFragments[0] as PersonalHubInboxFragment
                            inboxFragment.onContentShown()
                        }
                        1 -> {
                            Utils.trackEvent(
                                Event(
                                    "personal_hub_news_clicked",
                                    EventType.Click,
                                    EventImportance.Info,
                                    EventActivityLevel.Active,
                                    null,
                                    params
                                )
                            )
                            val pagerAdapter =
                                rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).adapter as PersonalHubStatePagerAdapter
                            // Index 1 is the feed page, since getItem builds an AdFeedFragment for
                            // position 1.
                            val uiFragment = pagerAdapter.registeredFragments[1] as AdFeedFragment
                            uiFragment.onAdFeedViewShown()
                        }
                        else -> {
                            Utils.trackEvent(
                                Event(
                                    "personal_hub_reminders_clicked",
                                    EventType.Click,
                                    EventImportance.Info,
                                    EventActivityLevel.Active,
                                    null,
                                    params
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * Called each time the hub is shown. page chooses the starting page and category; null or an
     * unknown value leaves the pager and tabs as they are.
     */
    fun onPersonalHubShown(page: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The adapter is built only once, so later calls reuse it and keep the page fragments
        // already created.
        if (rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).adapter == null) {
            rootView.findViewById<ViewPager>(R.id.vp_personal_hub).apply {
                adapter = PersonalHubStatePagerAdapter(childFragmentManager)
            }
        }

        // Sends an impression event on every call, whatever page is requested.
        Utils.trackEvent(Event("personalhub_shown", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null))

        // If the inbox page has not been created yet, the safe calls skip this notice.
        val pagerAdapter = rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).adapter
        (pagerAdapter as? PersonalHubStatePagerAdapter)?.registeredFragments?.get(0)
            ?.let { inboxFragment ->
                (inboxFragment as? PersonalHubInboxFragment)?.onContentShown()
            }

        // Example: "shopping_inbox" moves to page 0 and selects tab 3. Through onTabSelected this
        // sets SHOPPING and pushes it into the inbox fragment. Selecting a tab that is already
        // selected only reaches onTabReselected, which does nothing.
        when (page) {
            "reminder" -> {
                rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).setCurrentItem(2, true)
            }
            "news" -> {
                rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).setCurrentItem(1, true)
                // Category.IMPORTANT.ordinal is 0, which is also the position of the Important
                // tab.
                rootView.findViewById<TabLayout>(R.id.tl_personal_hub_categories)
                    .getTabAt(Category.IMPORTANT.ordinal)?.select()
            }
            "shopping" -> {
                rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).setCurrentItem(1, true)
                rootView.findViewById<TabLayout>(R.id.tl_personal_hub_categories)
                    .getTabAt(3)?.select()
            }
            "shopping_inbox" -> {
                rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).setCurrentItem(0, true)
                rootView.findViewById<TabLayout>(R.id.tl_personal_hub_categories)
                    .getTabAt(3)?.select()
            }
        }

        val experimentManager = LauncherAppState.getInstance().experimentManager
        val experimentMap = HashMap<String, String>()

        // This flow value is attached under "test" to both palette prompt events below and also
        // decides which prompt path runs.
        experimentMap["test"] = experimentManager.emailColorPaletteFlow

        // The stored count is how many earlier shows there were. For example, stored 0 becomes 1
        // with no prompt; stored 1 becomes 2 and shows the profile picture dialog; stored 2 or
        // more becomes at least 3 and may show the color palette prompt.
        var personalHuShownCount = prefs.getInt("personal_hub_shown_count", 0)

        personalHuShownCount++
        if (personalHuShownCount == 2) {
            // The profile picture dialog appears on the second show in every flow. Only the
            // "adaptive" flow adds a palette follow-up on its dismissal.
            val dialog = AddProfilePictureDialogFragment.create()
            if (experimentManager.emailColorPaletteFlow == "adaptive"){
                // The flag is set before the dialog opens and stays true even if no palette dialog
                // follows. The later branch also excludes the "adaptive" flow.
                prefs.edit().putBoolean("personal_hub_color_palette_shown", true).apply()
                dialog.setListener(object : AddProfilePictureDialogFragment.OnDismissListener {
                    override fun onDismiss() {
                        // The palette follow-up appears only if a "profile_picture" string is
                        // stored by the time the dialog is dismissed.
                        if (prefs.getString("profile_picture", null) != null) {
                            // An IllegalStateException from showing the dialog is caught, so the
                            // prompt and its event are skipped instead of crashing the dismissal
                            // callback.
                            try {
                                val fragment = SetColorPaletteDialogFragment.create()
                                fragment?.show(childFragmentManager, "addProfilePicture")
                                Utils.trackEvent(Event("color_palette_prompt_shown_hub", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null, experimentMap))
                            } catch (e: IllegalStateException) {}
                        }
                    }
                })
            }
            dialog.show(childFragmentManager, "addProfilePicture")
        } else if (personalHuShownCount >= 3){
            if (!prefs.getBoolean("personal_hub_color_palette_shown", false) && experimentManager.emailColorPaletteFlow != "adaptive"){
                val dialog = SetColorPaletteDialogFragment.create()
                // create() may return null, in which case no dialog opens, but the event below is
                // still sent and the flag is still set.
                dialog?.show(childFragmentManager, "addProfilePicture")
                Utils.trackEvent(Event("color_palette_prompt_shown_hub", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null, experimentMap))
                prefs.edit().putBoolean("personal_hub_color_palette_shown", true).apply()
            }
        }
        // Writes the incremented count on every call, so the stored value grows by one with each
        // show.
        prefs.edit().putInt("personal_hub_shown_count", personalHuShownCount).apply()
    }

    fun setListener(listener: OnShowInboxFromPersonalHubListener?) {
        this.listener = listener
    }

    fun showInbox() {
        // Only forwards the request; the inbox is shown by whichever listener was set.
        listener?.onShowInboxFromPersonalHub()
    }

    fun isShowingReminders(): Boolean {
        // Index 2 is the reminders page built by getItem's fallback branch.
        return rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).currentItem == 2
    }

    fun isShowingMessages(): Boolean {
        // Index 0 is the page built by PersonalHubInboxFragment.create.
        return rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).currentItem == 0
    }

    /**
     * Inner so that it can call the fragment's getString and update personalHuInboxFragment. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown is resumed.
     */
    inner class PersonalHubStatePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Each title index matches the page position built in getItem: messages, news, reminders.
         */
        private val titles = arrayOf(
            getString(R.string.messages),
            getString(R.string.news),
            getString(R.string.reminders)
        )

        /**
         * Its fixed size of 3 is what getCount returns. Entries stay null until getItem or
         * instantiateItem fills them.
         */
        val registeredFragments = arrayOfNulls<Fragment>(3)

        /**
         * Returns the cached fragment when there is one. Otherwise it builds the page for the
         * position and caches it, so each position is built at most once per adapter.
         */
        override fun getItem(position: Int): Fragment {
            var fragment = registeredFragments[position]
            if (fragment == null) {
                fragment = when (position) {
                    0 -> PersonalHubInboxFragment.create().also {
                        personalHuInboxFragment = it
                    }
                    1 -> AdFeedFragment.newInstance(Placement.EMAIL_PERSONALHUB, getString(R.string.news), "top")
                    else -> PersonalHubRemindersFragment.create()
                }.also {
                    registeredFragments[position] = it
                }
            }
            return fragment
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // After a state restore, super may return a fragment the manager recreated without
            // calling getItem. Recording that result keeps registeredFragments and
            // personalHuInboxFragment pointed at the live instances.
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments[position] = fragment
            if (fragment is PersonalHubInboxFragment) personalHuInboxFragment = fragment
            return fragment
        }

        override fun getCount(): Int = registeredFragments.size

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    override fun onSwiping() {
        if (::rootView.isInitialized) {
            // Blocks pager paging while the swipe gesture is active and passes the same signal on
            // to the inbox page.
            rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).block = true
            personalHuInboxFragment?.onSwiping()
        }
    }

    override fun onPaging() {
        if (::rootView.isInitialized) {
            // Undoes onSwiping: paging is allowed again and the inbox page is told.
            rootView.findViewById<BlockableViewPager>(R.id.vp_personal_hub).block = false
            personalHuInboxFragment?.onPaging()
        }
    }

    /**
     * Implemented by the host that can show the full inbox; showInbox calls it.
     */
    interface OnShowInboxFromPersonalHubListener {
        fun onShowInboxFromPersonalHub()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * There are five values but only four tabs. Category.of never returns BUSINESS, and ordinals
     * match tab positions only for IMPORTANT and PERSONAL; for example, SOCIAL has ordinal 3 but
     * sits on tab 2.
     */
    enum class Category(val tag: String) {
        IMPORTANT("personalhub_important"),
        PERSONAL("personalhub_personal"),
        BUSINESS("personalhub_business"),
        SOCIAL("personalhub_social"),
        SHOPPING("personalhub_shopping");

        companion object {
            /**
             * Maps a tab position to a category, for example 1 to PERSONAL. Any position of 3 or
             * more, or a negative one, gives SHOPPING.
             */
            fun of(position: Int) = when (position) {
                0 -> IMPORTANT
                1 -> PERSONAL
                2 -> SOCIAL
                else -> SHOPPING
            }
        }
    }
}
