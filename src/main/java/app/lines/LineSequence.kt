/*
 * Holds the input, limit and delimiter, and starts a new SplitIterator over them on each
 * iterator() call.
 */
package app.lines

import functions.Action2

class LineSequence(val input: CharSequence, val limit: Int, val delimiter: Action2) :
    Sequence<String> {

    override fun iterator(): Iterator<String> {
        return SplitIterator(this)
    }
}
