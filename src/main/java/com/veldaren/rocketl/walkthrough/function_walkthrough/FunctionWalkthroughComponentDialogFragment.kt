/*
 * Open dialog base for walkthrough steps, adding nothing to BaseDialogFragment.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment

open class FunctionWalkthroughComponentDialogFragment : BaseDialogFragment() {
}
