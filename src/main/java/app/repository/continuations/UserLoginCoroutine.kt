/*
 * Logs in by sending the params map to the API's userLogin call, with headers that carry only the
 * master token.
 */
package app.repository.continuations

class UserLoginCoroutine(
    private val repository: LoginRepository,
    private val token: String,
    private val params: HashMap<String, @JvmSuppressWildcards Any>
) {

    suspend operator fun invoke(): Any? {
        val headers = repository.buildHeaders("", token)
        return repository.api.userLogin(headers, params)
    }

}
