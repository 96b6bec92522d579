/*
 * Holds either a loaded value to render or a Loading state.
 */
package com.veldaren.rocketl.customcontent

sealed class ScreenState<T> {
    class Render<T>(val renderState: T) : ScreenState<T>()
    object Loading : ScreenState<Nothing>()
}
