/*
 * Declares a search activity that adds nothing to the SearchActivity it extends.
 */
package com.veldaren.rocketl.search

class HomeSearchActivity : SearchActivity()
