/*
 * Process-wide holder; the activity stays null until something assigns it.
 */
package lib.sdk.core.module.app

import android.app.Activity

/**
 * Holds the activity the NNG screens are shown in.
 */
object SdkHolder {
    var currentActivity: Activity? = null
}
