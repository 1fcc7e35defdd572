/*
 * Logs out by building headers from both tokens and calling the API's logoutUser endpoint, which
 * takes no body.
 */
package app.repository.continuations

class LogoutUserCoroutine(
    private val repository: LoginRepository,
    private val authToken: String,
    private val masterToken: String
) {

    suspend operator fun invoke(): Any? {
        val headers = repository.buildHeaders(authToken, masterToken)
        return repository.api.logoutUser(headers)
    }

}
