/*
 * Implements the keyword provider contract with no members of its own beyond the suggested-terms
 * manager it fetches when constructed.
 */
package com.veldaren.rocketl.localsearch.providers

import com.veldaren.rocketl.ads.suggestedsearch.SuggestedTermsManager
import com.veldaren.rocketl.localsearch.SearchContract

class KeywordProviderImpl : SearchContract.KeywordProvider {

    private val suggestedTermsManager = SuggestedTermsManager.getInstance()
}
