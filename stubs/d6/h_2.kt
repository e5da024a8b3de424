// Stand-in for Google transport's event (not served): what a backend decorates and the scheduler stores.
package d6

open class h_2
