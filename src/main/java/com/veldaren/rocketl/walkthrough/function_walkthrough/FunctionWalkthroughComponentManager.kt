/*
 * Host callback through which walkthrough step fragments report that a step is done.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

interface FunctionWalkthroughComponentManager {
    fun onStepFinished()
}
