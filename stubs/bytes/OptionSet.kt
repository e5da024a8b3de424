// Stand-in for an I/O library's option set (library's constructor is not public): the options and the trie that selects among them.
package bytes

class OptionSet(@JvmField val options: Array<ImmutableBytes>, @JvmField val trie: IntArray)
