/*
 * Sends a password change: headers are built by the repository from both tokens, and the body map
 * goes to the API as given.
 */
package app.repository.continuations

class ChangePasswordCoroutine(
    private val repository: LoginRepository,
    private val authToken: String,
    private val masterToken: String,
    private val body: HashMap<String, String>
) {

    suspend operator fun invoke(): Any? {
        val headers = repository.buildHeaders(authToken, masterToken)
        return repository.api.changePassword(headers, body)
    }
}
