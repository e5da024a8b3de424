package app.functions

/** A callback without arguments. */
typealias Action = () -> Any?
