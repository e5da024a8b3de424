// Stand-in for the unserved measurement engine's event: a name and its parameters, which a rule may change.
package com.google.android.gms.internal.measurement

class c_2(@JvmField val a: String, @JvmField var b: Params) {
    class Params(@JvmField val values: HashMap<String, Any?> = HashMap()) : Cloneable {
        public override fun clone(): Params = Params(HashMap(values))
    }
}
