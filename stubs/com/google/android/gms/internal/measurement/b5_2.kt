// Stand-in for the measurement engine's wrapper that hands an event to a stored function, under the shrunk name its callers use (the served play-services-measurement's internal classes carry other shrunk names).
package com.google.android.gms.internal.measurement

class b5_2(@JvmField val a: c_2?)
