package app.compat

/** Marks a tagged adapter kind that a binding calls back into. */
interface BindingCallback
