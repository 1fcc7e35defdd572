/*
 * Registers an account by email and password, sending the token only as the master-token header.
 */
package app.repository.continuations

class RegisterUserCoroutine(
    private val repository: LoginRepository,
    private val token: String,
    private val email: String,
    private val password: String
) {

    suspend operator fun invoke(): Any? {
        // The empty first argument leaves out the Authorization header.
        val headers = repository.buildHeaders("", token)
        // Fields other than email and password are sent blank, with register_type fixed at "0".
        val body = hashMapOf(
            "email_address" to email,
            "password" to password,

            "first_name" to "",
            "last_name" to "",
            "register_type" to "0",
            "social_access_token" to "",
            "social_id" to "",
            "phone" to ""
        )
        return repository.api.registerUser(headers, body)
    }
}
