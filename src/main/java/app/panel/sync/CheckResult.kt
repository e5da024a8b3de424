package app.panel.sync

/** Verdict of one security detector: [passed] is false when it found its threat. */
class CheckResult(val passed: Boolean, val completed: Boolean, val reported: Boolean)
