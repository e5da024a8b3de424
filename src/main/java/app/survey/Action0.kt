package app.survey

/**
 * A callback without arguments; the "kind" classes implement it and pick their branch by kind.
 */
interface Action0 : () -> Any?
