/*
 * Returns the host activity's ViewModelStore, so view models resolved through it share the
 * activity's scope.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
