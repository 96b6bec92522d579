/*
 * Declares an empty class with no state or behaviour of its own.
 */
package com.veldaren.rocketl.themes

class Theme
