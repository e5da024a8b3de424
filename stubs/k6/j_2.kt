// Stand-in for Google transport's synchronization guard (not served): runs one critical section at a time.
package k6

class j_2 {
    fun p(section: Runnable) {
        synchronized(this) {
            section.run()
        }
    }
}
