/*
 * Holds the five strings the config screen shows. It can be made only through Builder, which
 * starts every value as an empty string, so a value that was never set shows as a blank.
 */
package com.rm.coresettings.ui.fragments

/**
 * The values that the hidden settings screen shows.
 */
class SettingsLauncherConfiguration private constructor(
    val versionCode: String,
    val versionName: String,
    val pubId: String,
    val userClass: String,
    val uuid: String
) {
    class Builder {
        private var versionCode = ""
        private var versionName = ""
        private var pubId = ""
        private var userClass = ""
        private var uuid = ""

        fun setVersionCode(versionCode: String) = apply { this.versionCode = versionCode }

        fun setVersionName(versionName: String) = apply { this.versionName = versionName }

        fun setPubId(pubId: String) = apply { this.pubId = pubId }

        fun setUserclass(userClass: String) = apply { this.userClass = userClass }

        fun setUuid(uuid: String) = apply { this.uuid = uuid }

        /**
         * Each setter returns the same Builder for chaining. build passes the current values, so
         * setters called afterwards do not change a configuration already built.
         */
        fun build() = SettingsLauncherConfiguration(versionCode, versionName, pubId, userClass, uuid)
    }
}
