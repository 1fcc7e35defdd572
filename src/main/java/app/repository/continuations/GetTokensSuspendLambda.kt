/*
 * Requests tokens from the API, authenticating with the client secret from ApiConstants, which is
 * added to the repository's default headers.
 */
package app.repository.continuations

import network.ApiConstants

class GetTokensSuspendLambda(
    private val repository: SplashRepository
) {
    suspend operator fun invoke(): Any {
        val headers = repository.buildHeaders()
        headers["AmsClientSecret"] = ApiConstants.clientSecret
        return repository.api.getTokens(headers)
    }
}
