/*
 * Stand-in for Cloud Storage for Firebase (not used here: it needs Google's servers). It only
 * names references; nothing is downloaded. Only the members that the app's code calls are here.
 */
package com.google.firebase.storage

class FirebaseStorage private constructor() {

    fun getReferenceFromUrl(fullUrl: String): StorageReference = StorageReference(fullUrl)

    companion object {
        private val sharedInstance by lazy { FirebaseStorage() }

        @JvmStatic
        fun getInstance(): FirebaseStorage = sharedInstance
    }
}

/** A named object in storage. */
class StorageReference(val url: String) {
    override fun toString(): String = url
}
