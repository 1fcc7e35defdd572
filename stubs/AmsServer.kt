// A small working stand-in for the app's content and account API server ("AMS"), which can't be
// had here. It serves the paths of network.ApiService on localhost, keeps its state in memory and
// is seeded from stubs/ams.json. Usage: AmsServer [port] [seed file].
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID

class Account(val email_address: String, var password: String, val bookmarks: MutableList<String>)

class Seed(
    val clientId: String,
    val clientSecret: String,
    val settings: JsonObject,
    val posts: List<JsonObject>,
    val accounts: List<Account>
)

class Refusal(val status: Int, message: String) : Exception(message)

class AmsServer(private val seed: Seed) {
    private val gson = Gson()
    private val posts = seed.posts.associateBy { it["slug"].asString }
    private val accounts = seed.accounts.associateBy { it.email_address }.toMutableMap()
    private val masterTokens = mutableSetOf<String>()
    private val sessions = mutableMapOf<String, Account>()

    private inner class Request(val headers: Headers, val body: Map<*, *>, val slug: String) {
        fun text(key: String) = body[key] as? String ?: ""

        fun account() = sessions[headers.getFirst("Authorization")] ?: throw Refusal(401, "not signed in")
    }

    private fun newToken() = UUID.randomUUID().toString()

    private val routes: Map<String, Request.() -> Any> = mapOf(
        "GET /tokens" to {
            if (headers.getFirst("AmsClientID") != seed.clientId || headers.getFirst("AmsClientSecret") != seed.clientSecret)
                throw Refusal(401, "unknown client")
            mapOf("master_token" to newToken().also { masterTokens += it })
        },
        "GET /settings" to { seed.settings },
        "GET /posts/{slug}" to { posts[slug] ?: throw Refusal(404, "no post $slug") },
        "POST /register" to {
            val email = text("email_address")
            if (email.isEmpty() || text("password").isEmpty()) throw Refusal(422, "email_address and password are required")
            if (email in accounts) throw Refusal(409, "$email is already registered")
            accounts[email] = Account(email, text("password"), mutableListOf())
            mapOf("email_address" to email)
        },
        "POST /verify" to { mapOf("email_address" to text("email_address"), "registered" to (text("email_address") in accounts)) },
        "POST /forgot-password" to {
            val email = text("email_address")
            if (email !in accounts) throw Refusal(404, "$email is not registered")
            mapOf("message" to "a password reset is sent to $email")
        },
        "POST /login" to {
            val account = accounts[text("email_address")]?.takeIf { it.password == text("password") }
                ?: throw Refusal(401, "wrong email_address or password")
            mapOf("token" to newToken().also { sessions[it] = account })
        },
        "GET /profile" to { account().let { mapOf("email_address" to it.email_address, "bookmarks" to it.bookmarks) } },
        "POST /change-password" to {
            val account = account()
            if (account.password != text("old_password")) throw Refusal(403, "old_password does not match")
            account.password = text("new_password")
            mapOf("message" to "password changed")
        },
        "POST /logout" to {
            account()
            sessions.remove(headers.getFirst("Authorization"))
            mapOf("message" to "signed out")
        },
        "POST /bookmarks/remove" to {
            val account = account()
            account.bookmarks.removeAll((body["post_ids"] as? List<*>).orEmpty().toSet())
            mapOf("bookmarks" to account.bookmarks)
        }
    )

    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/") { exchange -> exchange.use { respond(it) } }
        start()
    }

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val slug = path.removePrefix("/posts/")
        val route = exchange.requestMethod + " " + if (slug != path) "/posts/{slug}" else path
        val (status, answer) = try {
            val handler = routes[route] ?: throw Refusal(404, "no such path: $route")
            val headers = exchange.requestHeaders
            if (route != "GET /tokens" && headers.getFirst("AmsMasterToken") !in masterTokens)
                throw Refusal(401, "no valid AmsMasterToken")
            val body = runCatching { gson.fromJson(exchange.requestBody.reader(), Map::class.java) }
                .getOrElse { throw Refusal(400, "the body is not a JSON object") }
            200 to synchronized(this) { Request(headers, body.orEmpty(), slug).handler() }
        } catch (refusal: Refusal) {
            refusal.status to mapOf("error" to refusal.message)
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seed = File(args.getOrNull(1) ?: "stubs/ams.json").reader().use { Gson().fromJson(it, Seed::class.java) }
    AmsServer(seed).start(port)
    println("AMS stand-in listening on http://localhost:$port/")
}
