// Stand-in for a class-path scanner's entry (not served).
package paths

interface Entry {
    fun name(): String
}
