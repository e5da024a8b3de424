// Stand-in for Google transport's transport context (not served): the name of the backend that sends its events.
package d6

class i_2(@JvmField val a: String?)
