package app.lines

/**
 * Yields the pieces of the sequence's input between the matches that its delimiter finds; the delimiter is
 * asked with (input, start index) and answers a Pair(match index, match length), or null when no match follows.
 * A limit above 0 caps the number of pieces, the last one holding the rest of the input.
 */
class SplitIterator(val sequence: LineSequence) : Iterator<String> {
    var nextStart = 0
    var nextSearch = 0
    var count = 0
    var done = false

    override fun hasNext(): Boolean = !done

    override fun next(): String {
        if (done) throw NoSuchElementException()
        val input = sequence.input
        count++
        val match = if (sequence.limit > 0 && count >= sequence.limit || nextSearch > input.length) null
        else sequence.delimiter(input, nextSearch) as Pair<*, *>?
        if (match == null) {
            done = true
            return input.substring(nextStart, input.length)
        }
        val index = match.first as Int
        val length = match.second as Int
        val piece = input.substring(nextStart, index)
        nextStart = index + length
        nextSearch = nextStart + if (length == 0) 1 else 0
        return piece
    }
}
