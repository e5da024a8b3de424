// Stand-in for Google transport's synchronization guard under the shrunk name and member its callers use (SynchronizationGuard.runCriticalSection in the served transport-runtime): runs one critical section at a time.
package k6

class j_2 {
    fun p(section: Runnable) {
        synchronized(this) {
            section.run()
        }
    }
}
