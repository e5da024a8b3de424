package fragments

/** Marks a listener that is tied to one hosted fragment. */
interface FragmentListener
