/*
 * Glide listener for the featured image that stops the holder's shimmer placeholder once the image
 * is ready, but only in the email launcher. It never consumes an event, so Glide still applies the
 * result to the target itself.
 */
package com.veldaren.rocketl.views.adfeed.adapters

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.Shimmer
import com.veldaren.rocketl.util.LauncherUtils

class FeaturedImageRequestListener(
    private val holder: FeedAdapter.FeaturedHolder
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // Returning false leaves failure handling to Glide, so any error placeholder still shows;
        // the shimmer keeps running on failure.
        return false
    }

    override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
    ): Boolean {
        // Outside the email launcher the shimmer is left untouched.
        if (LauncherUtils.isEmailLauncher()) {
            // Reset the shimmer to full alpha before stopping it
            holder.imageViewContainer.setShimmer(Shimmer.AlphaHighlightBuilder()
                    .setBaseAlpha(1f)
                    .setDropoff(1f)
                    .build())
            holder.imageViewContainer.stopShimmer()
        }
        // False lets Glide set the drawable on the target as usual.
        return false
    }

}
