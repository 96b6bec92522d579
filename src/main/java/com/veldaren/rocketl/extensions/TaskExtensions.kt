package com.veldaren.rocketl.extensions

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await as awaitTask

/** Suspends until the task completes and returns its result, or throws its exception. */
suspend fun <T> Task<T>.await(): T = awaitTask()
