package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class LifecycleObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * Equality and hash follow the wrapped function, so adapters around the same lambda count as
     * one observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override val functionDelegate: Function<Unit> = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
