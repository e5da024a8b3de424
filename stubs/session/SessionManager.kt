// Stand-in for the Facebook SDK's session state (internal to the served SDK): its helper and whether the check has started.
package session

import settings.SessionHelper

object SessionManager {
    @JvmField
    var helper: SessionHelper? = null

    @JvmField
    var started: Boolean = false
}
