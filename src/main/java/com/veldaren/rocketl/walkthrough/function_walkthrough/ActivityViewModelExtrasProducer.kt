/*
 * Yields creation extras for activity-scoped view models, preferring a supplied producer.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        // Uses the activity's defaults when no producer is given or when it returns null.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
