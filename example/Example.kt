// The README's example: runs the jobs of the repository layer as a caller does, against the server
// at the URL given. Usage: Example <server URL> <email> <password> <new password> <post slug>
package example

import app.repository.continuations.ChangePasswordCoroutine
import app.repository.continuations.GetPostSuspendLambda
import app.repository.continuations.GetSettingsSuspendLambda
import app.repository.continuations.GetTokensSuspendLambda
import app.repository.continuations.GetUserProfileSuspendLambda
import app.repository.continuations.LoginRepository
import app.repository.continuations.LogoutUserCoroutine
import app.repository.continuations.RegisterUserCoroutine
import app.repository.continuations.RemoveBookmarksSuspendLambda
import app.repository.continuations.SplashRepository
import app.repository.continuations.UserLoginCoroutine
import app.repository.continuations.VerifyUserCoroutine
import app.vietnamvetradio.android.base.AppDatabase
import config.AppConfig
import kotlinx.coroutines.runBlocking
import network.ApiConstants
import network.ApiService
import network.PreferenceStore
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.system.exitProcess

fun main(args: Array<String>): Unit = runBlocking {
    // Destructuring takes the first five arguments in order and ignores any extra ones; with fewer
    // than five it throws before any request is made.
    val (url, email, password, newPassword, slug) = args
    val api = Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
        .create(ApiService::class.java)
    // The client that the stand-in in stubs/ams.json accepts.
    ApiConstants.amsClientId = "example-client"
    ApiConstants.clientSecret = "example-secret"
    AppConfig.isDemoMode = true
    val store = PreferenceStore()
    AppDatabase("jdbc:sqlite:target/example.db").use { database ->
        val splash = SplashRepository(api, database, store)
        val login = LoginRepository(api)
        fun show(step: String, result: Any?) = println("$step: $result")
        try {
            // Every later call needs the master token, so the token fetch comes first. A result
            // that is not a map fails the cast, and only HTTP refusals are caught below.
            val tokens = GetTokensSuspendLambda(splash)() as Map<*, *>
            show("tokens", tokens)
            val master = tokens["master_token"] as String
            show("settings", GetSettingsSuspendLambda(splash, master)())
            show("register", RegisterUserCoroutine(login, master, email, password)())
            show("verify", VerifyUserCoroutine(login, master, email)())
            // The login body uses the keys email_address and password.
            val session = UserLoginCoroutine(login, master, hashMapOf("email_address" to email, "password" to password))()
            show("login", session)
            val token = (session as Map<*, *>)["token"] as String
            // The store holds the session token from login until the logout step clears it.
            store.authToken = token
            show("profile", GetUserProfileSuspendLambda(login, token, master)())
            val post = GetPostSuspendLambda(splash, master, slug)()
            show("post", post)
            // If no post came back, the slug itself is sent as the id, e.g. slug "hello" gives
            // post_ids ["hello"].
            val bookmarks = hashMapOf("post_ids" to arrayListOf(post?.id ?: slug))
            show("remove bookmarks", RemoveBookmarksSuspendLambda(splash, token, master, bookmarks)())
            val passwords = hashMapOf("old_password" to password, "new_password" to newPassword)
            // This runs before logout because it needs the still-valid session token.
            show("change password", ChangePasswordCoroutine(login, token, master, passwords)())
            show("logout", LogoutUserCoroutine(login, token, master)())
            store.authToken = null
            // The same post is fetched again, now with no token in the store, so its result can be
            // compared with the signed-in fetch.
            show("post, signed out", GetPostSuspendLambda(splash, master, slug)())
        } catch (refusal: HttpException) {
            // The first refused call ends the run with exit status 1, and no later step runs; a
            // missing error body prints as "null".
            println("refused: HTTP ${refusal.code()} ${refusal.response()?.errorBody()?.string()}")
            exitProcess(1)
        }
    }
}
