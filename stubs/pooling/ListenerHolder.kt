// Stand-in for the pooling-container listener holder (package-private, its list private, in the served customview-poolingcontainer): the listeners kept in a view's tag.
package pooling

class ListenerHolder {
    @JvmField
    val listeners = ArrayList<Any>()
}
