package com.veldaren.rocketl.customcontent.productivity.email.vo

import android.net.Uri
import java.io.File

/**
 * A file the user attached in the composer: the app's copy of it, the picked uri, the original
 * file name and its extension.
 */
class Attachment {
    var file: File? = null
    lateinit var uri: Uri
    var ogName: String? = null
    var extension: String? = null
}
