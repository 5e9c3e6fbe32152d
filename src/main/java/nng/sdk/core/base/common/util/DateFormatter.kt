/*
 * Formats a date with a new SimpleDateFormat on each call, in the device's locale; utc chooses UTC
 * over the device's default zone.
 */
package nng.sdk.core.base.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {
    /**
     * The date in the pattern, in UTC or the device's zone; a null date gives "".
     */
    fun format(date: Date?, pattern: String, utc: Boolean): String {
        if (date == null) return ""
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        if (utc) {
            // Example: pattern "HH:mm" for midnight UTC gives "00:00" when utc is true.
            format.timeZone = TimeZone.getTimeZone("UTC")
        }
        return format.format(date)
    }
}
