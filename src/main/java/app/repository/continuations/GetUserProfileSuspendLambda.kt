package app.repository.continuations

class GetUserProfileSuspendLambda(
    private val repository: LoginRepository,
    private val authToken: String,
    private val masterToken: String
) {
    suspend operator fun invoke(): Any {
        // Both tokens are passed straight through as the header credential pair.
        val headers = repository.buildHeaders(authToken, masterToken)
        return repository.api.getUserProfile(headers)
    }
}
