/*
 * Stores a regex as its source text and flags, which can be serialized, and turns back into a
 * CompiledPattern when read from a stream.
 */
package app.lines

import java.io.Serializable
import java.util.regex.Pattern

class PatternHolder(val pattern: String?, val flags: Int) : Serializable {
    // Recompiles the pattern when deserialized.
    private fun readResolve(): Any {
        // An invalid pattern makes Pattern.compile throw PatternSyntaxException during
        // deserialization.
        return CompiledPattern(Pattern.compile(pattern, flags))
    }

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
