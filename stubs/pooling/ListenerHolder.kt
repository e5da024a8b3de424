// Stand-in for the pooling-container listener holder (library not served): the listeners kept in a view's tag.
package pooling

class ListenerHolder {
    @JvmField
    val listeners = ArrayList<Any>()
}
