/*
 * Fetches the app settings from the API, adding the given token as the AmsMasterToken header on
 * top of the repository's default headers.
 */
package app.repository.continuations

class GetSettingsSuspendLambda(
    private val repository: SplashRepository,
    private val token: String
) {
    suspend operator fun invoke(): Any {
        val headers = repository.buildHeaders()
        headers["AmsMasterToken"] = token
        return repository.api.getSettings(headers)
    }
}
