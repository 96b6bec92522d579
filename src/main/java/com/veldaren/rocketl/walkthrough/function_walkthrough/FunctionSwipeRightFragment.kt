/*
 * Shows a walkthrough step that plays a swipe-right hint animation and waits for the user to swipe
 * right on the screen. When the view is created it logs a start impression and an
 * animation-variant event, and it fills the description with the app name. A right swipe caught by
 * the root touch listener notifies a MainLauncher host, logs completion and calls
 * notifyOnStepFinished to advance the walkthrough.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.databinding.FragmentFunctionRightSwipeBinding
import com.veldaren.rocketl.util.Utils
import com.veldaren.rocketl.views.OnSwipeTouchListener

class FunctionSwipeRightFragment : FunctionWalkthroughComponentFragment() {

    companion object {
        fun create(): FunctionSwipeRightFragment? {
            return FunctionSwipeRightFragment()
        }
    }

    /**
     * Set in onCreateView and read in onViewCreated, which runs after it.
     */
    private lateinit var binding: FragmentFunctionRightSwipeBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFunctionRightSwipeBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = Event("walkthrough_swipe_right_started", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "walkthrough")
        Utils.trackEvent(event)
        binding.ivFunctionSwipeRight.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_right_swipe))

        val eventSwipeAnimation = Event("email_wt_swipe_animation_test", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, "walkthrough")
        // Tags the event with the variant value original before it is sent.
        eventSwipeAnimation.params.put("variant", "original")
        Utils.trackEvent(eventSwipeAnimation)

        binding.ivFunctionSwipeRight.visibility = View.VISIBLE
        binding.ivFunctionSwipeRight.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_right_swipe))
        binding.tvFunctionSwipeRightDescription.text = String.format(getString(R.string.float_swipe_right_body), getString(R.string.app_name))

        // The listener sits on the root view, so a swipe anywhere in the fragment counts.
        binding.root.setOnTouchListener(object : OnSwipeTouchListener(activity) {
            override fun onSwipeRight() {
                (this@FunctionSwipeRightFragment.context as? MainLauncher)?.onFunctionSwipePromptFollowed()
                Utils.trackEvent(Event("walkthrough_swipe_right_finished", EventType.Click, EventImportance.Info, EventActivityLevel.Active, "walkthrough"))
                notifyOnStepFinished()

            }
        })
    }
}
