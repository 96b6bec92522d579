/*
 * Runs the rate-us dialog that closes the function walkthrough. On its first screen, a negative
 * and a positive image button use artwork chosen by an experiment variant. The negative button
 * animates the dialog into a feedback form, and the positive button animates it into a panel that
 * opens the app's store listing. Panel heights are measured once, after the first layout, and kept
 * in fields that the two height animators later read. Every dismissal logs the finish events and
 * lowers the stored walkthrough status by one.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.zaldario.email.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.databinding.FragmentDialogFunctionRateUsBinding
import com.veldaren.rocketl.util.Utils


class FunctionRateUsDialogFragment : FunctionWalkthroughComponentDialogFragment() {

    companion object {

        /**
         * Takes no arguments, so the fragment carries no per-instance configuration.
         */
        fun create(): FunctionRateUsDialogFragment = FunctionRateUsDialogFragment()
    }

    /**
     * Set in onCreateView and read by every listener and animator, so nothing may touch it before
     * the view exists.
     */
    private lateinit var binding: FragmentDialogFunctionRateUsBinding
    /**
     * Stays null if no context is attached in onViewCreated, and then the variant-test logging
     * through it is skipped.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * The three heights stay zero until the post block in onViewCreated runs, so an animation
     * started before the first layout would shrink the wrapper to zero.
     */
    private var rateUsHeight: Int = 0
    private var feedbackHeight: Int = 0
    private var rateUsRateHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // the close icon, a successful feedback send or the rate button.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Clearing the window background leaves only the layout's own background visible
            // around the content.
            it.window?.setBackgroundDrawable(null)
            // For example, a 1080 px wide screen gives a dialog 1026 px wide, with height left to
            // the content.
            val width = (displayMetrics.widthPixels * 0.95).toInt()
            it.window?.setLayout(width, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogFunctionRateUsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = EventType.Impression
        val importance = EventImportance.Info
        val level = EventActivityLevel.Active
        val placement = Placement.WALKTHROUGH

        Utils.trackEvent(Event("walkthrough_rate_us_started", type, importance, level, placement.location))

        context?.let {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(it)
        }

        // Posting defers this block until after the first layout pass, when every panel is still
        // visible and has a real measured height.
        binding.flFragmentDialogRateUsRoot.post {
            // Pins the root to its measured height so that hiding child panels below does not
            // collapse it.
            binding.flFragmentDialogRateUsRoot.layoutParams =
                binding.flFragmentDialogRateUsRoot.layoutParams.apply {
                height = binding.flFragmentDialogRateUsRoot.height
            }

            // Each panel's height is read before that panel is hidden, because a GONE view would
            // not be measured again.
            rateUsHeight = binding.clFragmentDialogRateUs.height
            feedbackHeight = binding.clFragmentDialogRateUsFeedback.height
            binding.clFragmentDialogRateUsFeedback.visibility = View.GONE

            rateUsRateHeight = binding.clFragmentDialogRateUsRate.height
            binding.llFragmentDialogRateUsRateWrapper.visibility = View.GONE

            // The inner wrapper starts at the first screen's height, and both showRateUs and
            // showFeedback animate from this value.
            binding.flFragmentDialogRateUsInnerWrapper.layoutParams =
                (binding.flFragmentDialogRateUsInnerWrapper.layoutParams as LinearLayout.LayoutParams).apply {
                    height = rateUsHeight
                }

            // Places the rate panel's positive card at the same x and y as the first screen's
            // positive card, truncated to whole pixels, so the transition starts from where the
            // user tapped.
            val params =
                (binding.cvFragmentDialogRateUsRatePositive.layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = binding.cvFragmentDialogRateUsPositive.x.toInt()
                    topMargin = binding.cvFragmentDialogRateUsPositive.y.toInt()
                }

            binding.cvFragmentDialogRateUsRatePositive.layoutParams = params

            // Writes the same margins into the motion layout's start constraint set, because
            // transitionToEnd would otherwise start from the margins in the constraint set. If no
            // start set is found, nothing is changed.
            binding.clFragmentDialogRateUsRate.getConstraintSet(R.id.start)?.apply {
                setMargin(binding.cvFragmentDialogRateUsRatePositive.id, ConstraintSet.START, params.marginStart)
                setMargin(binding.cvFragmentDialogRateUsRatePositive.id, ConstraintSet.TOP, params.topMargin)
            }

            binding.flFragmentDialogRateUsRoot.fadeIn(200)
        }

        val experimentManager = LauncherAppState.getInstance().experimentManager
        // Any unrecognised variant is rewritten to "emoji" below, so analytics report the artwork
        // actually shown.
        var layoutVariant = experimentManager.setEmailRateImageTest()

        val negativeButtonDrawable: Drawable?
        val positiveButtonDrawable: Drawable?

        when (layoutVariant) {
            "dog" -> {
                negativeButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_rate_us_dog_sad)
                positiveButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_rate_us_dog_happy)
            }
            "emoji" -> {
                negativeButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_sad)
                positiveButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_happy)
            }
            "kitty" -> {
                negativeButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_kitty_sad)
                positiveButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_kitty_happy)
            }
            "egg_mascot" -> {
                negativeButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_rate_us_sad)
                positiveButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_rate_us_happy)
            }
            else -> {
                // Unknown variants fall back to the emoji images
                layoutVariant = "emoji"
                negativeButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_sad)
                positiveButtonDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_happy)
            }
        }

        // A null drawable leaves whatever image the layout already set.
        negativeButtonDrawable?.let {
            binding.ivFragmentDialogRateUsNegative.setImageDrawable(it)
        }

        positiveButtonDrawable?.let {
            binding.ivFragmentDialogRateUsRatePositive.setImageDrawable(it)
        }

        binding.ivFragmentDialogRateUsClose.setOnClickListener {
            Utils.trackEvent(Event("rate_us_close_click", EventType.Click, EventImportance.Info, EventActivityLevel.Active, Placement.WALKTHROUGH.location))
            dismiss()
        }

        // Logs the tap to both trackers, with the variant as the value under the click name, then
        // swaps in the feedback form.
        binding.cvFragmentDialogRateUsNegative.setOnClickListener {
            Utils.trackEvent(Event("rate_us_negative_click", EventType.Click, EventImportance.Info, EventActivityLevel.Active, Placement.WALKTHROUGH.location))
            val bundle = Bundle()
            bundle.putString("rate_us_negative_click", layoutVariant)
            mFirebaseAnalytics?.logEvent("rate_us_icon_test", bundle)
            showFeedback()
        }

        // Besides the shared variant event, this also logs a plain Firebase event through a fresh
        // instance lookup. It then hides the first screen, runs the motion transition, grows the
        // wrapper and disables the card so a second tap cannot restart the sequence.
        binding.cvFragmentDialogRateUsPositive.setOnClickListener {
            Utils.trackEvent(Event("rate_us_positive_click", EventType.Click, EventImportance.Info, EventActivityLevel.Active, Placement.WALKTHROUGH.location))
            context?.let { c -> FirebaseAnalytics.getInstance(c).logEvent("rate_us_positive_click", null) }
            val bundle = Bundle()
            bundle.putString("rate_us_positive_click", layoutVariant)
            mFirebaseAnalytics?.logEvent("rate_us_icon_test", bundle)
            binding.clFragmentDialogRateUs.visibility = View.GONE
            binding.clFragmentDialogRateUsRate.transitionToEnd()
            showRateUs()
            binding.cvFragmentDialogRateUsPositive.isEnabled = false
        }

        binding.cvFragmentDialogRateUsFeedbackSend.setOnClickListener {
            // The text is not trimmed, so whitespace-only input counts as feedback. Empty input
            // shows a toast and keeps the dialog open.
            when {
                binding.etFragmentDialogRateUsFeedback.text.toString().isNotEmpty() -> {
                    Utils.trackEvent(
                        Event(
                            "rate_us_feedback_send_click",
                            EventType.Click,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            Placement.WALKTHROUGH.location
                        )
                    )

                    // This event carries "feedback_received" as its location instead of the
                    // walkthrough placement, and it sends the typed text in its params.
                    val event = Event(
                        "ratings_feedback",
                        EventType.Click,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        "feedback_received"
                    )
                    event.params["user_feedback"] =
                        binding.etFragmentDialogRateUsFeedback.text.toString()
                    Utils.trackEvent(event)
                    dismiss()
                }
                else -> {
                    Toast.makeText(context, getString(R.string.please_submit_your_feedback), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        binding.cvFragmentDialogRateUsRate.setOnClickListener {
            Utils.trackEvent(
                Event(
                    "rate_us_rate_click",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    Placement.WALKTHROUGH.location
                )
            )
            // Tries the store app's market scheme first and falls back to the web listing when no
            // activity handles it. The finally block dismisses the dialog on either path.
            try {
                val uri = Uri.parse(
                    "market://details?id=" +
                            activity.applicationContext
                                .packageName
                )
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=" +
                                    activity.applicationContext
                                        .packageName
                        )
                    )
                )
            } finally {
                dismiss()
            }
        }

        val appName = getString(R.string.app_name)
        // Inserts the app name into the description string's format placeholder.
        binding.tvFragmentDialogRateUsDesc.text = String.format(getString(R.string.dialog_rate_us_desc), appName)
    }

    /**
     * Animates the inner wrapper from its current height to the measured rate panel height over
     * 200 ms, easing out. For example, a height of 600 goes to 400 with large early steps that
     * become small near the end.
     */
    private fun showRateUs() {
        val params =
            binding.flFragmentDialogRateUsInnerWrapper.layoutParams as LinearLayout.LayoutParams
        val animator = ValueAnimator.ofInt(params.height, rateUsRateHeight).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }

        animator.addUpdateListener {
            // Each frame mutates the same params object and then assigns it back. Assigning it is
            // what requests a new layout; changing the height field alone would not.
            params.height = it.animatedValue as Int
            binding.flFragmentDialogRateUsInnerWrapper.layoutParams = params
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {}

            override fun onAnimationEnd(p0: Animator) {}

            override fun onAnimationCancel(p0: Animator) {}

            // The swap happens at the start, so the rate panel is visible while the wrapper
            // resizes around it.
            override fun onAnimationStart(p0: Animator) {
                binding.llFragmentDialogRateUsRateWrapper.visibility = View.VISIBLE
                binding.clFragmentDialogRateUs.visibility = View.GONE
            }
        })

        animator.start()
    }

    /**
     * Same height animation as showRateUs, but the target is the feedback form's measured height.
     */
    private fun showFeedback() {
        val params =
            binding.flFragmentDialogRateUsInnerWrapper.layoutParams as LinearLayout.LayoutParams
        val animator = ValueAnimator.ofInt(params.height, feedbackHeight).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }

        animator.addUpdateListener {
            params.height = it.animatedValue as Int
            binding.flFragmentDialogRateUsInnerWrapper.layoutParams = params
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {}

            // The form appears only once the wrapper has reached its full height, so it is never
            // drawn squeezed.
            override fun onAnimationEnd(p0: Animator) {
                binding.clFragmentDialogRateUsFeedback.fadeIn(200)
            }

            override fun onAnimationCancel(p0: Animator) {}

            // Both other panels are hidden here, whichever one is showing, so the form does not
            // overlap either of them.
            override fun onAnimationStart(p0: Animator) {
                binding.clFragmentDialogRateUsRate.visibility = View.GONE
                binding.clFragmentDialogRateUs.visibility = View.GONE
            }

        })

        animator.start()
    }

    /**
     * The parent dismissal runs first, then the two finish events, then the walkthrough status
     * update.
     */
    override fun dismiss() {
        super.dismiss()
        Utils.trackEvent(
            Event(
                "walkthrough_rate_us_finished",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.WALKTHROUGH.location
            )
        )
        Utils.trackEvent(
            Event(
                "walkthrough_finished",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                Placement.WALKTHROUGH.location
            )
        )
        // A missing preference defaults to the component count, so with 5 components the first
        // dismissal stores 4 and the next one stores 3. Without a context the decrement is
        // skipped.
        context?.let {
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(it)
            val status =
                sharedPrefs.getInt(
                    "pref_function_walkthrough_status", FunctionWalkthroughComponentType.numComponents()
                ) - 1
            sharedPrefs.edit().putInt("pref_function_walkthrough_status", status).apply()
        }
    }
}
