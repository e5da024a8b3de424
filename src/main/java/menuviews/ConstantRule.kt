package menuviews

/** Marks a rule whose result does not depend on the view state. */
interface ConstantRule
