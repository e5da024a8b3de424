package appupdate

/**
 * Holds the one update component of the process (created by AppModule.provideAnalytics).
 */
object UpdateManagerFactory {
    @JvmStatic
    var component: UpdateComponent? = null
}
