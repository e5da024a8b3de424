// Stand-in for the component factory interface of the unserved Firebase storage library.
package factory

interface Factory {
    fun create(): Any
}
