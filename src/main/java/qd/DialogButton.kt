package qd

/**
 * One button of a dialog: its label and what a tap on it runs.
 */
class DialogButton(val label: String, val action: () -> Any?)
