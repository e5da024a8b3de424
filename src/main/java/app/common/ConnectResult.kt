// Play services' connection result under the name its callers use.
package app.common

typealias ConnectResult = com.google.android.gms.common.ConnectionResult
