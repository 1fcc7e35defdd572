/*
 * One mutable token; signed in means it is neither null nor empty.
 */
package network

/** Holds the signed-in user's token; the caller stores it after login and clears it on logout. */
class PreferenceStore {
    var authToken: String? = null

    fun isLoggedIn(): Boolean = !authToken.isNullOrEmpty()
}
