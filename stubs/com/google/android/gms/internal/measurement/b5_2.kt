// Stand-in for the unserved measurement engine's wrapper that hands an event to a stored function.
package com.google.android.gms.internal.measurement

class b5_2(@JvmField val a: c_2?)
