/*
 * Process-wide client values, empty or off until a caller sets them before requests.
 */
package network

/** The client this app signs in to the API as; a caller points these at its server's client. */
object ApiConstants {
    var udid = ""
    var amsClientId = ""
    var clientSecret = ""
    var demoTokenEnabled = false
}
