// Stand-in for the measurement engine's event, under the shrunk name its callers use (the served play-services-measurement's internal classes carry other shrunk names): a name and its parameters, which a rule may change.
package com.google.android.gms.internal.measurement

class c_2(@JvmField val a: String, @JvmField var b: Params) {
    class Params(@JvmField val values: HashMap<String, Any?> = HashMap()) : Cloneable {
        public override fun clone(): Params = Params(HashMap(values))
    }
}
