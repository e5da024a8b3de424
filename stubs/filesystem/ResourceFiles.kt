// Stand-in for a class-path scanner's root (not served): the class path this process runs with.
package filesystem

object ResourceFiles {
    @JvmStatic
    val root: String?
        get() = System.getProperty("java.class.path")
}
