/*
 * An immutable value holding a session id, a timestamp and custom key pairs.
 */
package crashlytics

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String?, String?>
)
