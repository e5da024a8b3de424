// Stand-in for Google transport's backend under the shrunk name and member its callers use (TransportBackend.decorate in the served transport-runtime): decorates an event before it is stored.
package b6

import d6.h_2

fun interface c_2 {
    fun a(event: h_2?): h_2
}
