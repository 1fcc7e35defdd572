package app.repository.continuations

class ForgotPasswordSuspendLambda(
    private val repository: LoginRepository,
    private val masterToken: String,
    private val email: String
) {
    suspend operator fun invoke(): Any {
        // Empty first credential, with masterToken as the second. The body carries only the
        // email_address key.
        val headers = repository.buildHeaders("", masterToken)
        return repository.api.forgotPassword(headers, HashMap<String, String>().also {
            it["email_address"] = email
        })
    }
}
