package app.logging

/** The result callbacks' logger: the event logger under the name they use. */
typealias ResultLog = Logger2
