/*
 * Declares RMTagViewBinder as an interface with no members.
 */
package com.veldaren.rocketl.views

interface RMTagViewBinder
