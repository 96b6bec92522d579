/*
 * Resolves the host activity's default view-model factory on every call, so the fragment must be
 * attached when this runs.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
