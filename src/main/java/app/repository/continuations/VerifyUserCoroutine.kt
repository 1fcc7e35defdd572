/*
 * Sends a body with a single email_address field to the API's verifyUser call, with headers that
 * carry only the master token and no Authorization.
 */
package app.repository.continuations

class VerifyUserCoroutine(
    private val repository: LoginRepository,
    private val token: String,
    private val email: String
    ) {

    suspend operator fun invoke(): Any? {
        val headers = repository.buildHeaders("", token)
        val body = hashMapOf(
            "email_address" to email
        )
        return repository.api.verifyUser(headers, body)
    }
}
