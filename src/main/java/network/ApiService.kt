/*
 * Declares the Retrofit endpoints. Every call takes its headers as a map built by the
 * repositories, and POSTs send a JSON body. Untyped replies come back as Gson's decoding of the
 * JSON, so an object arrives as a Map that the caller casts. A reply with a non-2xx status makes
 * the suspend call throw HttpException.
 */
package network

import app.vietnamvetradio.android.network.response.GetAllPagesResponseList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/** The content and account API. Calls other than getPost return the decoded JSON body. */
@JvmSuppressWildcards
interface ApiService {
    /**
     * The paths have no leading "/", so Retrofit resolves them under the base URL's path.
     */
    @GET("tokens")
    suspend fun getTokens(@HeaderMap headers: Map<String, String>): Any

    @GET("settings")
    suspend fun getSettings(@HeaderMap headers: Map<String, String>): Any

    /**
     * Retrofit URL-encodes the slug as one path segment, so a "/" inside it is sent as %2F.
     */
    @GET("posts/{slug}")
    suspend fun getPost(@HeaderMap headers: Map<String, String>, @Path("slug") slug: String): GetAllPagesResponseList

    /**
     * Sent as {"post_ids":[...]}, as the tests check.
     */
    @POST("bookmarks/remove")
    suspend fun removeBookmarks(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, ArrayList<String>>): Any

    /**
     * Unlike the other bodies, this one's values are Any, so non-string JSON values pass through.
     */
    @POST("login")
    suspend fun userLogin(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): Any

    @POST("register")
    suspend fun registerUser(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): Any

    @POST("verify")
    suspend fun verifyUser(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): Any

    @POST("forgot-password")
    suspend fun forgotPassword(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): Any

    @GET("profile")
    suspend fun getUserProfile(@HeaderMap headers: Map<String, String>): Any

    @POST("change-password")
    suspend fun changePassword(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): Any

    @POST("logout")
    suspend fun logoutUser(@HeaderMap headers: Map<String, String>): Any
}
