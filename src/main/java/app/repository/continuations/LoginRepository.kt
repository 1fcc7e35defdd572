/*
 * Holds the API service and builds the shared request headers that the login, logout, register,
 * verify and change-password classes attach to their calls.
 */
package app.repository.continuations

import base.BaseRepository
import network.ApiConstants
import network.ApiService

class LoginRepository(val api: ApiService) : BaseRepository() {

    /**
     * Empty tokens count as absent, so their headers are left out rather than sent empty.
     */
    fun buildHeaders(authorizationToken: String, masterToken: String): HashMap<String, String> {
        val headers = hashMapOf<String, String>(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "X-App-Device-Type" to "android",
        )

        try {
            headers["X-App-Ver"] = "1.1.0"
        } catch (ex: Exception) {
            headers["X-App-Ver"] = "1.0.0"
        }

        headers["X-App-Code-Ver"] = "1.5.0"
        headers["UDID"] = ApiConstants.udid
        headers["AmsClientID"] = ApiConstants.amsClientId
        // The demo-token header is added only while the ApiConstants flag is on.
        if (ApiConstants.demoTokenEnabled) {
            headers["X-App-Demo-Token"] = "YOUR_DEMO_TOKEN"
        }
        if (authorizationToken.isNotEmpty())
            headers["Authorization"] = authorizationToken

        if (masterToken.isNotEmpty())
            headers["AmsMasterToken"] = masterToken

        return headers
    }
}
