// Stand-in for the unserved measurement engine's number value.
package com.google.android.gms.internal.measurement

class h_2(@JvmField val a: Double)
