/*
 * Caches one home screen widget and one ProductivityCustomContentView, creating each on its first
 * request and returning the same instance afterwards. A View can have only one parent, so later
 * requests detach the cached view from wherever it was placed, letting the caller add it to a new
 * container.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zaldario.email.R
import com.veldaren.rocketl.CellLayout
import com.veldaren.rocketl.customcontent.productivity.ProductivityCustomContentView

class ProductivityViewProvider {
    private var homeScreenWidget: View? = null
    private var productivityCustomContentView: ProductivityCustomContentView? = null

    fun getHomeScreenWidget(inflater: LayoutInflater, firstPage: CellLayout): View? {
        when {
            // firstPage supplies the layout params for inflation, but the view is not attached, so
            // it starts without a parent.
            homeScreenWidget == null -> homeScreenWidget  = inflater.inflate(R.layout.productivity_widget_container, firstPage, false)
            homeScreenWidget != null -> {
                (homeScreenWidget?.parent as? ViewGroup)?.removeView(homeScreenWidget)
            }
        }

        return homeScreenWidget
    }

    fun getProductivityCustomContentView(context: Context) : ProductivityCustomContentView? {
        when {
            productivityCustomContentView == null -> productivityCustomContentView = ProductivityCustomContentView(context)
            productivityCustomContentView != null -> {
                (productivityCustomContentView?.parent as? ViewGroup)?.removeView(productivityCustomContentView)
            }
        }
        return productivityCustomContentView
    }

}
