/*
 * Uploads a batch of log lines as one plain-text UTF-8 POST to the JACKPOT host's URL plus
 * COLLECT_PATH, and reports whether the answer was 200. A 204 or any other code counts as failure.
 * I/O exceptions are not caught here; they reach the caller, and SendTask handles them.
 */
package sdk.internal.core.common.module.jackpot

import lib.sdk.core.module.common.base.ApiHost

import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts collected jackpot logs to the NNG log collector, one log a line.
 */
class JackpotLogSender {

    /**
     * Returns true when the collector took the logs.
     */
    fun send(logs: List<String>): Boolean {
        val connection = URL(ApiHost.JACKPOT.url + COLLECT_PATH).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
            // Lines are joined with no trailing newline, so the logs a and b become the body
            // "a\nb".
            connection.outputStream.use { it.write(logs.joinToString("\n").toByteArray(Charsets.UTF_8)) }
            return connection.responseCode == HttpURLConnection.HTTP_OK
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val COLLECT_PATH = "/jackpot/collect"
    }
}
