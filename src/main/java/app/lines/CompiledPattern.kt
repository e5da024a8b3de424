package app.lines

import java.io.Serializable
import java.util.regex.Pattern

/** A pattern restored from a PatternHolder. */
class CompiledPattern(val pattern: Pattern) : Serializable
