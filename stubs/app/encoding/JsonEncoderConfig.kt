// Stand-in for the JSON encoders library's configuration (private fields in the served firebase-encoders-json): the encoders and the null-value rule that the writer is made with.
package app.encoding

class JsonEncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, Any>,
    @JvmField val valueEncoders: Map<Class<*>, Any>,
    @JvmField val fallbackEncoder: Any?,
    @JvmField val ignoreNullValues: Boolean
)
