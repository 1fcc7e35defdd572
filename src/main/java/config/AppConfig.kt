/*
 * One process-wide mutable flag; the tests reset it after every case.
 */
package config

object AppConfig {
    /** Demo mode caches fetched posts and serves signed-out readers from the local database. */
    var isDemoMode = false
}
