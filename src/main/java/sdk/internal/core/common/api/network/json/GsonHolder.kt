/*
 * Holds one Gson instance, created once, for the whole process.
 */
package sdk.internal.core.common.api.network.json

import com.google.gson.Gson

/**
 * The one Gson the NNG entities are parsed with.
 */
object GsonHolder {
    val gson: Gson = Gson()
}
