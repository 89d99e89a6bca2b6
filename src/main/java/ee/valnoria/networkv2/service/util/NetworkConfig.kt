/*
 * Holds process-wide settings that must be assigned before they are read: each getter throws
 * NullPointerException naming the unset property while its value is null.
 */
package ee.valnoria.networkv2.service.util

object NetworkConfig {
    var authority: String? = null
        get() {
            // Assigning null again makes later reads throw again. Callers still see a String?
            // result, so they must handle a nullable type even though null is never returned.
            if (field == null) {
                throw NullPointerException("init authority in NetworkConfig")
            } else {
                return field
            }
        }

    var serverName: String? = null
        get() {
            if (field == null) {
                throw NullPointerException("init serverName in NetworkConfig")
            } else {
                return field
            }
        }

    var baseUrl: String? = null
        get() {
            if (field == null) {
                throw NullPointerException("init baseUrl in NetworkConfig")
            } else {
                return field
            }
        }

    var instanceId: String? = null
        get() {
            if (field == null) {
                throw NullPointerException("init instanceId in NetworkConfig")
            } else {
                return field
            }
        }
}
