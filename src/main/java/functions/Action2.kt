package functions

/** A two-argument callback; the "kind" classes implement it and pick their branch by kind. */
interface Action2 : (Any?, Any?) -> Any?
