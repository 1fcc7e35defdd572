/*
 * Keeps posts on the device in one SQLite table, offline_pages, opened through JDBC. AppDatabase
 * creates the table when it opens and hands out a single BookmarkDao that shares its connection.
 * Each row holds the whole post as Gson JSON in data, next to the id, slug and status columns that
 * the DAO filters and updates on. Reads decode that JSON back into OfflinePageData. The DAO works
 * only until close() closes the shared connection.
 */
package app.vietnamvetradio.android.base

import com.google.gson.Gson
import model.OfflinePageData
import java.sql.Connection
import java.sql.DriverManager

/**
 * The app's local database on SQLite, opened on a JDBC URL such as "jdbc:sqlite:app.db" or
 * "jdbc:sqlite::memory:". Stored posts are kept by id with their slug and a bookmark status:
 * 1 while saved on this device only, 0 once synced with the server.
 */
class AppDatabase(url: String) : AutoCloseable {
    /**
     * IF NOT EXISTS lets a database file be reopened with its rows kept, while a ":memory:" URL
     * starts empty for every AppDatabase.
     */
    private val connection: Connection = DriverManager.getConnection(url).apply {
        createStatement().use {
            it.execute(
                "CREATE TABLE IF NOT EXISTS offline_pages (id TEXT PRIMARY KEY, slug TEXT NOT NULL, " +
                    "status INTEGER NOT NULL, data TEXT NOT NULL)"
            )
        }
    }
    private val bookmarkDao = BookmarkDao(connection)

    fun bookmarkDao(): BookmarkDao = bookmarkDao

    override fun close() = connection.close()
}

class BookmarkDao(private val connection: Connection) {
    private val gson = Gson()

    /** Stores the post as saved on this device, replacing one with the same id. */
    fun insert(item: OfflinePageData) {
        // id is the primary key, so inserting an existing id replaces that row. Status is always
        // written as 1, so a synced post stored again becomes local again. SQLite's REPLACE
        // deletes and reinserts, which gives the row a new rowid and moves it to the end of the
        // ORDER BY rowid reads.
        update("INSERT OR REPLACE INTO offline_pages (id, slug, status, data) VALUES (?, ?, 1, ?)",
            listOf(item.id, item.slug, gson.toJson(item)))
    }

    /**
     * Returns rows of every status, oldest insert first; getLocalPages below narrows this to
     * status 1.
     */
    fun getOfflinePages(slug: String): List<OfflinePageData> =
        query("SELECT data FROM offline_pages WHERE slug = ? ORDER BY rowid", slug)

    fun getLocalPages(slug: String): List<OfflinePageData> =
        query("SELECT data FROM offline_pages WHERE slug = ? AND status = 1 ORDER BY rowid", slug)

    fun updateBookmarkStatus(ids: List<String>, status: Int) {
        // The status is bound first, so it fills parameter 1 and the ids follow. For example, ids
        // ["a", "c"] give "IN (?, ?)" with values [0, "a", "c"].
        update("UPDATE offline_pages SET status = ? WHERE id IN (${marks(ids)})", listOf(status) + ids)
    }

    fun deleteBookmarks(ids: List<String>, status: Int) {
        // Only rows that are both listed and in the given status go, so deleting with status 0
        // leaves listed rows that are still local (1).
        update("DELETE FROM offline_pages WHERE status = ? AND id IN (${marks(ids)})", listOf(status) + ids)
    }

    fun removeContents(ids: List<String>) {
        update("DELETE FROM offline_pages WHERE id IN (${marks(ids)})", ids)
    }

    private fun marks(ids: List<String>) = ids.joinToString(", ") { "?" }

    private fun update(sql: String, values: List<Any>) {
        connection.prepareStatement(sql).use { statement ->
            values.forEachIndexed { index, value -> statement.setObject(index + 1, value) }
            statement.executeUpdate()
        }
    }

    private fun query(sql: String, slug: String): List<OfflinePageData> =
        connection.prepareStatement(sql).use { statement ->
            statement.setString(1, slug)
            // toList runs inside use, so every row is read before the ResultSet closes; the lazy
            // sequence alone would read after close. The sequence ends at the first null, and that
            // comes only at the end of the rows, since data is NOT NULL.
            statement.executeQuery().use { rows ->
                generateSequence { if (rows.next()) rows.getString(1) else null }
                    .map { gson.fromJson(it, OfflinePageData::class.java) }.toList()
            }
        }
}
