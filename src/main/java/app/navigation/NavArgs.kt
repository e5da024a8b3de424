package app.navigation

/** Query values for a screen or request that takes none. */
object NavArgs {
    @JvmField
    val EMPTY_ARGS: Map<String, String> = emptyMap()

    @JvmField
    val DEFAULT: Map<String, String> = EMPTY_ARGS
}
