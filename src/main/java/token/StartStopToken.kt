package token

import app.messaging.util.WorkGenerationalId

/** The token that marks one start of the work with the given generational id. */
class StartStopToken(val id: WorkGenerationalId?)
