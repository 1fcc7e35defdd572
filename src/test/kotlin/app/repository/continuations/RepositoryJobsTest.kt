/*
 * Tests the repository jobs against a MockWebServer through a real Retrofit ApiService and an
 * in-memory SQLite AppDatabase. Each test queues the replies it needs with reply(), runs a job
 * under runBlocking, then checks the recorded request (path, headers, JSON body) and the rows left
 * in the database. row() stores a post with slug "s" as local (status 1), and tests flip chosen
 * ids to synced (0) with updateBookmarkStatus. AppConfig and ApiConstants are global objects, so
 * close() resets their flags after every test.
 */
package app.repository.continuations

import app.vietnamvetradio.android.base.AppDatabase
import app.vietnamvetradio.android.network.response.AuthorData
import app.vietnamvetradio.android.network.response.Content
import app.vietnamvetradio.android.network.response.GetAllPagesResponseList
import com.google.gson.Gson
import config.AppConfig
import kotlinx.coroutines.runBlocking
import model.LocalPageData
import model.OfflinePageData
import network.ApiConstants
import network.ApiService
import network.PreferenceStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.DynamicTest
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestFactory
import org.junit.jupiter.api.assertThrows
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RepositoryJobsTest {
    private val server = MockWebServer()
    /**
     * server.url starts the server. JUnit creates a new instance per test by default, so each test
     * gets its own server, port and empty database.
     */
    private val api = Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
    private val database = AppDatabase("jdbc:sqlite::memory:")
    private val dao = database.bookmarkDao()
    private val store = PreferenceStore()
    private val gson = Gson()
    /**
     * A post in the camelCase shape, with attributes as plain names and no tags key, so tags is
     * expected to read back as null.
     */
    private val post = """{"id":"p1","slug":"hello","title":"Hello","content":[{"type":"text","value":"Hi"}],
        "categories":[],"attributes":["audio"],"authorUserId":7,"authorData":{"name":"Ann"}}"""

    /**
     * The global demo flag is set before the repository is built and stays set until close()
     * resets it.
     */
    private fun splash(demoMode: Boolean) = AppConfig.run { isDemoMode = demoMode; SplashRepository(api, database, store) }
    private fun reply(json: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(json))
    /**
     * Builds the row from JSON, so only the fields the tests read need values. dao.insert stores
     * it as local.
     */
    private fun row(id: String, title: String = id) = gson.fromJson(
        """{"id":"$id","slug":"s","title":"$title","authorName":"Ann","content":[],"categories":[],"tags":[],
        "attributes":[],"attributesData":[]}""", OfflinePageData::class.java).also { dao.insert(it) }
    private fun ids(rows: List<OfflinePageData>) = rows.map { it.id }

    @AfterEach
    fun close() {
        server.shutdown()
        database.close()
        // These objects are shared by every test in the JVM, so a flag left on would leak into the
        // next test.
        ApiConstants.demoTokenEnabled = false
        AppConfig.isDemoMode = false
    }

    @Test
    fun `headers carry a token only when given and the demo token only while enabled`() {
        ApiConstants.amsClientId = "client"
        val login = LoginRepository(api)
        // Empty strings count as no token: the headers must lack Authorization and AmsMasterToken
        // entirely, not carry them empty.
        for (headers in listOf(splash(false).buildHeaders(), login.buildHeaders("", ""))) {
            assertEquals("client", headers["AmsClientID"])
            assertEquals(listOf(null, null, null), listOf("Authorization", "AmsMasterToken", "X-App-Demo-Token").map(headers::get))
        }
        ApiConstants.demoTokenEnabled = true
        // With the demo switch on, both repositories add the same fixed demo token next to the two
        // given tokens.
        for (headers in listOf(splash(false).buildHeaders("auth", "master"), login.buildHeaders("auth", "master"))) {
            assertEquals(listOf("auth", "master", "YOUR_DEMO_TOKEN"), listOf("Authorization", "AmsMasterToken", "X-App-Demo-Token").map(headers::get))
        }
    }

    @Test
    fun `tokens are requested with the client secret`() {
        ApiConstants.clientSecret = "secret"
        reply("""{"master_token":"m1"}""")
        // Gson decodes the reply into a Map, so it compares equal to mapOf by Map equality.
        assertEquals(mapOf("master_token" to "m1"), runBlocking { GetTokensSuspendLambda(splash(false))() })
        val request = server.takeRequest()
        assertEquals("/tokens" to "secret", request.path to request.getHeader("AmsClientSecret"))
    }

    @Test
    fun `settings are fetched with the master token`() {
        reply("""{"theme":"dark"}""")
        assertEquals(mapOf("theme" to "dark"), runBlocking { GetSettingsSuspendLambda(splash(false), "m1")() })
        val request = server.takeRequest()
        assertEquals("/settings" to "m1", request.path to request.getHeader("AmsMasterToken"))
    }

    @Test
    fun `a post fetched signed in, in demo mode, is cached and reads back signed out with its author`() {
        // Signed in with demo mode on, the fetch goes to the server and is expected to cache the
        // post.
        store.authToken = "auth"
        reply(post)
        assertEquals("Hello", runBlocking { GetPostSuspendLambda(splash(true), "m1", "hello")() }?.title)
        assertEquals("/posts/hello" to "m1", server.takeRequest().let { it.path to it.getHeader("AmsMasterToken") })
        store.authToken = null
        val stored = runBlocking { GetPostSuspendLambda(splash(true), "m1", "hello")() }!!
        // Still one request: the signed-out read came from the database row, not the network.
        assertEquals(1, server.requestCount)
        // Checks that content, attributes and the author name survive the trip through an
        // OfflinePageData row, with the name ending up under authorData.
        assertEquals(listOf("Hello", "Ann", arrayListOf(Content("text", "Hi")), arrayListOf("audio"), null),
            listOf(stored.title, stored.authorData?.name, stored.content, stored.attributes, stored.tags))
    }

    @Test
    fun `signed out in demo mode reads the local row first, then the offline row, then an empty post`() {
        row("a", "offline")
        // Row "a" becomes synced (0), so it is found only as an offline row.
        dao.updateBookmarkStatus(listOf("a"), 0)
        val repository = splash(true)
        val offline = runBlocking { GetPostSuspendLambda(repository, "m1", "s")() }
        assertEquals("offline" to "Ann", offline?.title to offline?.authorData?.name)
        // "b" is local (1) and newer than "a". The next read must return it, so local rows win
        // over offline ones.
        row("b", "local")
        assertEquals("local", runBlocking { GetPostSuspendLambda(repository, "m1", "s")() }?.title)
        // An unknown slug gives an all-null post rather than null.
        assertEquals(GetAllPagesResponseList(), runBlocking { GetPostSuspendLambda(repository, "m1", "none")() })
        assertEquals(0, server.requestCount)
    }

    @Test
    fun `outside demo mode a signed-out reader gets null and no store goes to the network uncached`() {
        // Outside demo mode, a signed-out fetch returns null without any request.
        assertNull(runBlocking { GetPostSuspendLambda(splash(false), "m1", "hello")() })
        assertEquals(0, server.requestCount)
        reply(post)
        // With no store, the post is fetched but not cached: no row with slug "hello" exists
        // afterwards.
        val fetched = runBlocking { GetPostSuspendLambda(SplashRepository(api, database, null), "m1", "hello")() }
        assertEquals("Hello", fetched?.title)
        assertEquals(emptyList<OfflinePageData>(), dao.getOfflinePages("hello"))
    }

    @Test
    fun `removing bookmarks asks the server, then deletes the synced rows of post_ids`() {
        listOf("a", "b", "c").forEach { row(it) }
        // "a" and "c" are synced, "b" stays local. The removal below lists "a" and "b", so only
        // "a" is synced and listed, and the expected survivors are "b" and "c".
        dao.updateBookmarkStatus(listOf("a", "c"), 0)
        reply("""{"bookmarks":[]}""")
        val params = hashMapOf("post_ids" to arrayListOf("a", "b"))
        assertEquals(mapOf("bookmarks" to emptyList<String>()), runBlocking { RemoveBookmarksSuspendLambda(splash(false), "auth", "m1", params)() })
        val request = server.takeRequest()
        assertEquals(listOf("/bookmarks/remove", "auth", "m1"), listOf(request.path, request.getHeader("Authorization"), request.getHeader("AmsMasterToken")))
        assertEquals(mapOf("post_ids" to listOf("a", "b")), gson.fromJson(request.body.readUtf8(), Map::class.java))
        assertEquals(listOf("b", "c"), ids(dao.getOfflinePages("s")))
    }

    @Test
    fun `a server error or no post_ids key leaves the rows`() {
        row("a")
        dao.updateBookmarkStatus(listOf("a"), 0)
        reply("{}", 500)
        // A 500 reply throws HttpException before any row is deleted.
        assertThrows<HttpException> { runBlocking { RemoveBookmarksSuspendLambda(splash(false), "auth", "m1", hashMapOf("post_ids" to arrayListOf("a")))() } }
        reply("{}")
        // The call succeeds, but the ids sit under "ids" rather than "post_ids", so nothing is
        // deleted and "a" survives both calls.
        runBlocking { RemoveBookmarksSuspendLambda(splash(false), "auth", "m1", hashMapOf("ids" to arrayListOf("a")))() }
        assertEquals(listOf("a"), ids(dao.getOfflinePages("s")))
    }

    @Test
    fun `offline bookmarks mark local ids saved and remove the remote ids`() {
        listOf("a", "b", "c").forEach { row(it) }
        dao.updateBookmarkStatus(listOf("a", "b", "c"), 0)
        // "a" is set back to local (1), "b" is deleted and "c" stays synced. That leaves local [a]
        // and all rows [a, c].
        runBlocking { splash(false).updateBookmarkInOffline(arrayListOf("a"), arrayListOf("b")) }
        assertEquals(listOf("a"), ids(dao.getLocalPages("s")))
        assertEquals(listOf("a", "c"), ids(dao.getOfflinePages("s")))
    }

    @Test
    fun `a flat page maps with its author rebuilt and a missing like count as 0`() {
        // A flat page with separate author fields and no like_count.
        val page = LocalPageData(_id = "1", title = "T", author_id = 7, author_name = "Ann", author_email = "a@x",
            content = arrayListOf(Content("text", "Hi")), images = arrayListOf(), categories = arrayListOf(),
            tags = arrayListOf(), comment_data = arrayListOf(), attributes = arrayListOf())
        val repository = splash(false)
        val mapped = repository.fromLocalPages(page)
        // author_id 7 with the name and email become AuthorData("7", "Ann", "a@x"), and the
        // missing like_count becomes 0.
        assertEquals(listOf("1", "T", AuthorData("7", "Ann", "a@x"), 0, page.content), listOf(mapped._id, mapped.title, mapped.author, mapped.like_count, mapped.content))
        // RemotePageData is an alias of LocalPageData, so the same value goes through both mappers
        // and must give equal results.
        assertEquals(mapped, repository.fromRemotePages(page))
    }

    /**
     * auth is the expected Authorization header, null for jobs that send none. body is the
     * expected JSON body, null for jobs that send an empty one.
     */
    private class Call(val name: String, val path: String, val auth: String?, val body: Map<String, String>?, val job: suspend () -> Any?)

    @TestFactory
    fun `account jobs send their headers and body and return the answer`(): List<DynamicTest> {
        val login = LoginRepository(api)
        val email = mapOf("email_address" to "a@x")
        val credentials = mapOf("email_address" to "a@x", "password" to "pw")
        /**
         * Register sends the credentials, five empty-string fields and register_type "0", all as
         * strings.
         */
        val register = credentials + listOf("first_name", "last_name", "social_access_token", "social_id", "phone").associateWith { "" } + ("register_type" to "0")
        val passwords = hashMapOf("old_password" to "pw", "new_password" to "pw2")
        return listOf(
            Call("login", "/login", null, credentials) { UserLoginCoroutine(login, "m1", HashMap(credentials))() },
            Call("register", "/register", null, register) { RegisterUserCoroutine(login, "m1", "a@x", "pw")() },
            Call("verify", "/verify", null, email) { VerifyUserCoroutine(login, "m1", "a@x")() },
            Call("forgot", "/forgot-password", null, email) { ForgotPasswordSuspendLambda(login, "m1", "a@x")() },
            Call("profile", "/profile", "auth", null) { GetUserProfileSuspendLambda(login, "auth", "m1")() },
            Call("change", "/change-password", "auth", passwords) { ChangePasswordCoroutine(login, "auth", "m1", passwords)() },
            Call("logout", "/logout", "auth", null) { LogoutUserCoroutine(login, "auth", "m1")() }
        ).map { call ->
            DynamicTest.dynamicTest(call.name) {
                // Each dynamic test queues its own reply on the shared server. The reply echoes
                // the job's name, so a reply read by the wrong job fails the check.
                reply("""{"answer":"${call.name}"}""")
                assertEquals(mapOf("answer" to call.name), runBlocking { call.job() })
                val request = server.takeRequest()
                // Every account job must send the master token m1, whether or not it carries a
                // session token.
                assertEquals(listOf(call.path, call.auth, "m1"), listOf(request.path, request.getHeader("Authorization"), request.getHeader("AmsMasterToken")))
                // An empty body maps to null. Gson decodes the JSON strings to String, so Map
                // equality with the expected string map holds.
                assertEquals(call.body, request.body.readUtf8().takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, Map::class.java) })
            }
        }
    }
}
