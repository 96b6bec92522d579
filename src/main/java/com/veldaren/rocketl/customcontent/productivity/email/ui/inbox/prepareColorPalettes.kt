package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.preference.PreferenceManager

import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun prepareColorPalettes(context: Context, model: InboxViewModel) {
    withContext(Dispatchers.IO) {
        // If INSTANCE is null, default palettes are not inserted.
        InboxDatabase.INSTANCE?.insertDefaultColorPalettes()
        val imageUri = PreferenceManager.getDefaultSharedPreferences(context).getString("profile_picture", null)
        if (imageUri != null) {
            // Type 1 palettes come from the profile picture only when none exist yet.
            if (model.inboxRepository.getColorPalettesForType(1).isEmpty()) {
                // An unreadable file decodes to null, and nothing is inserted.
                BitmapFactory.decodeFile(Uri.parse(imageUri).path)?.let { pic ->
                    model.inboxRepository.insertColorPalettes(1, ProdUtils.getColorFromBitmap(pic))
                }
            }
        }
    }
}
