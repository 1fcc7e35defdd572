package app.repository.continuations

class GetUserProfileSuspendLambda(
    private val repository: LoginRepository,
    private val username: String,
    private val password: String
) {
    suspend operator fun invoke(): Any {
        // Username and password are passed straight through as the header credential pair.
        val headers = repository.buildHeaders(username, password)
        return repository.api.getUserProfile(headers)
    }
}
