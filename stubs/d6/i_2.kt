// Stand-in for Google transport's transport context under the shrunk name and field its callers use (TransportContext.getBackendName in the served transport-runtime): the name of the backend that sends its events.
package d6

class i_2(@JvmField val a: String?)
