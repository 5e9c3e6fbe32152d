/*
 * Writes debug lines under a fixed tag. create and getLogger both return a new instance.
 */
package lib.sdk.core.module.common.base.util.log

import android.util.Log

/**
 * Tagged debug log of the NNG classes; the message is a format string for the arguments.
 */
class Logger private constructor(private val tag: String) {

    fun log(message: String, vararg args: Any?) {
        // String.format runs only when arguments are given, so a plain message containing "%" is
        // logged as written.
        Log.d(tag, if (args.isEmpty()) message else String.format(message, *args))
    }

    companion object {
        fun create(tag: String): Logger = Logger(tag)

        fun getLogger(tag: String): Logger = Logger(tag)
    }
}
