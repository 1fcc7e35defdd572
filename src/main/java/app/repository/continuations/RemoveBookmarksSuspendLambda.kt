/*
 * Removes bookmarks on the server, then deletes the same post ids from the local bookmark DAO and
 * returns the server response.
 */
package app.repository.continuations

class RemoveBookmarksSuspendLambda(
    private val repository: SplashRepository,
    private val authToken: String,
    private val masterToken: String,
    private val bookmarkParams: HashMap<String, ArrayList<String>>
) {
    suspend operator fun invoke(): Any {
        val headers = repository.buildHeaders(authToken, masterToken)
        val response = repository.api.removeBookmarks(headers, bookmarkParams)
        // The local delete runs only after the API call returns, and only when the params hold a
        // post_ids list. An exception from the call means the delete never runs.
        bookmarkParams["post_ids"]?.let { list ->
            repository.database?.let {
                it.bookmarkDao()?.deleteBookmarks(list, 0)
            }
        }
        return response
    }
}
