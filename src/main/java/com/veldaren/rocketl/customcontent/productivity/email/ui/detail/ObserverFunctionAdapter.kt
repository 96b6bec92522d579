/*
 * Wraps a one-argument Kotlin function as a LiveData Observer that calls it on each change.
 * Equality and hashCode come from the wrapped function, so two adapters around the same function
 * compare equal, as does any Observer that is also a FunctionAdapter with that delegate.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to a lifecycle Observer
internal class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
