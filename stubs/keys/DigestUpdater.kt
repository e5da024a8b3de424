// Stand-in for an image library's option-key updater (shape not served).
package keys

import java.security.MessageDigest

interface DigestUpdater {
    fun update(data: ByteArray, value: Any?, digest: MessageDigest)
}
