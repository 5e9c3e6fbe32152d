/*
 * Builds an ApiRequest whose url is the host URL followed by the path. The host defaults to
 * SERVICE, and a missing path adds nothing. Example: LANDING on JACKPOT gives the JACKPOT URL
 * followed by "/sdk_lounge/landing".
 */
package lib.sdk.core.module.common

import lib.sdk.core.module.app.api.request.path.ApiPath
import lib.sdk.core.module.common.base.ApiHost

/**
 * Builds the address of an NNG request: the host's URL followed by the path.
 */
object ApiRequestFactory {

    fun newBuilder(): Builder = Builder()

    class Builder {
        private var path: ApiPath? = null
        private var host: ApiHost = ApiHost.SERVICE

        fun request(path: ApiPath, host: ApiHost): Builder {
            this.path = path
            this.host = host
            return this
        }

        fun build(): ApiRequest = ApiRequest(host.url + (path?.path ?: ""))
    }

    class ApiRequest(val url: String)
}
