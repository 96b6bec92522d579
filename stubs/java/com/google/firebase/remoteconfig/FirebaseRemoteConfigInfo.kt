/* Stand-in for Firebase Remote Config (see FirebaseRemoteConfig): when values were last fetched. */
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigInfo {
    /** -1 until the first fetch. */
    var fetchTimeMillis: Long = -1L
        internal set
}
