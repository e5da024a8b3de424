// Stand-in for Google transport's event under the shrunk name its callers use (EventInternal in the served transport-runtime): what a backend decorates and the scheduler stores.
package d6

open class h_2
