// Stand-in for the crash reporter's settings provider (Crashlytics is not served).
package crashsettings

interface SettingsHolder
