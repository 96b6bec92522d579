/*
 * Base for walkthrough step fragments; finishing a step is reported only to a parent implementing
 * FunctionWalkthroughComponentManager.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import com.veldaren.rocketl.customcontent.productivity.base.BaseFragment

open class FunctionWalkthroughComponentFragment : BaseFragment() {


    open fun notifyOnStepFinished() {
        (parentFragment as? FunctionWalkthroughComponentManager)?.onStepFinished()
    }
}
