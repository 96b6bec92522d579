/*
 * Dagger component that builds its graph from SearchModule and injects fields into an
 * AdFeedFragment.
 */
package com.veldaren.rocketl.localsearch.di

import com.veldaren.rocketl.views.adfeed.fragments.AdFeedFragment
import dagger.Component

@Component(modules = [SearchModule::class])
interface SearchActivityComponent {

    fun inject(searchFragment: AdFeedFragment)
}
