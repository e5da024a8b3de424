// Stand-in for the Facebook SDK's fetched app settings (kept internal by the served SDK): whether the app allows the session check.
package settings

class AppSettings(@JvmField val enabled: Boolean)
