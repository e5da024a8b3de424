// Stand-in for the crash reporter's settings provider under the name its callers use (SettingsProvider in the served firebase-crashlytics).
package crashsettings

interface SettingsHolder
