/*
 * Extension functions on ImageView that recolour its image from a colour string or load a logo
 * through Glide. Both colour helpers do nothing for a null or empty string. Otherwise they pass
 * the string to Color.parseColor, which throws IllegalArgumentException for text it cannot read.
 * loadLogo only logs how the load ended and leaves setting the image to Glide.
 */
package com.lansano.otpublishers.headless.UI.extensions

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.R

fun ImageView.applyDrawableTint(color: String?) {
    if (color.isNullOrEmpty()) {
        return
    }
    // The tint is set on the drawable currently held by the view, not on the view, so a drawable
    // set later is not tinted.
    this.drawable.setTint(Color.parseColor(color))
}

fun ImageView.loadLogo(
    tag: String,
    url: String?,
    @DrawableRes fallbackRes: Int = R.drawable.ic_ot,
    timeoutMs: Int = 10 * 1000
) {
    // Both callbacks return false, so Glide still sets the loaded image or applies its own failure
    // handling; the listener only adds a log line.
    val callback: RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // log success
            OTLogger.a(tag, "Logo shown for Banner for url $url")
            // allow Glide to handle resource setting as we return false
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // log failure
            OTLogger.a(tag, "Logo shown for Banner failed for url $url")
            // allow Glide to handle fallback as we return false
            return false
        }
    }

    // Glide shows fallbackRes when url is null. timeoutMs is in milliseconds, so the default 10 *
    // 1000 allows ten seconds.
    Glide.with(this)
        .load(url)
        .fitCenter()
        .fallback(fallbackRes)
        .listener(callback)
        .timeout(timeoutMs)
        .into(this)
}

fun ImageView.applyColorFilter(color: String?) {
    if (color.isNullOrEmpty()) {
        return
    }
    // SRC_IN keeps the image's alpha and replaces its colours, so transparent parts of the icon
    // stay transparent.
    this.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
}
