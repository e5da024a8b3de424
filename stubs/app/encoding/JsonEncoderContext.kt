// Stand-in for the JSON encoders library's writer (package-private in the served firebase-encoders-json): writes maps, lists and plain values as JSON.
package app.encoding

import app.encoders.RequestEncodingException
import java.io.Writer
import org.json.JSONObject

class JsonEncoderContext(
    @JvmField val writer: Writer,
    @JvmField val objectEncoders: Map<Class<*>, Any>,
    @JvmField val valueEncoders: Map<Class<*>, Any>,
    @JvmField val fallbackEncoder: Any?,
    @JvmField val ignoreNullValues: Boolean
) {
    /**
     * The encoder maps and fallback are never used here, unlike firebase-encoders-json, which
     * looks up a registered encoder for other types before throwing.
     */
    fun encode(value: Any?): JsonEncoderContext {
        when (value) {
            null -> writer.write("null")
            is String -> writer.write(JSONObject.quote(value))
            is Number, is Boolean -> writer.write(value.toString())
            is Map<*, *> -> {
                writer.write("{")
                var first = true
                for ((key, item) in value) {
                    if (item == null && ignoreNullValues) continue
                    if (!first) writer.write(",")
                    first = false
                    writer.write(JSONObject.quote(key.toString()))
                    writer.write(":")
                    encode(item)
                }
                writer.write("}")
            }
            is Iterable<*> -> {
                writer.write("[")
                value.forEachIndexed { index, item ->
                    if (index > 0) writer.write(",")
                    encode(item)
                }
                writer.write("]")
            }
            else -> throw RequestEncodingException("Couldn't find encoder for type " + value.javaClass.canonicalName)
        }
        return this
    }

    fun finish() {
        writer.flush()
    }
}
