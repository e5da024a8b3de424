package app.survey

/**
 * A one-argument callback; the "kind" classes implement it and pick their branch by kind.
 */
interface ActionHandler : (Any?) -> Any?
