// Stand-in for the measurement engine's number value, under the shrunk name its callers use (the served play-services-measurement's internal classes carry other shrunk names).
package com.google.android.gms.internal.measurement

class h_2(@JvmField val a: Double)
