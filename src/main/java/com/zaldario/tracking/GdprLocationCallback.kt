/*
 * Reports whether the device was judged to be inside the EEA.
 */
package com.zaldario.tracking

fun interface GdprLocationCallback {
    fun onLocationDetermined(insideEea: Boolean)
}
