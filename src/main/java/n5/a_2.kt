package n5

/** The value that DispatchFunction kind 7 hands to a waiting caller (its only use in the tree). */
class a_2
