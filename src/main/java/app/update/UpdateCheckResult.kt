package app.update

/** What Play's update check reported: its UpdateAvailability value (2 = an update is available). */
class UpdateCheckResult(val availability: Int)
