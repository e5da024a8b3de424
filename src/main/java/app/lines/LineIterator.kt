/*
 * Splits text into lines through a small state machine. state 0 means the next line is not yet
 * located, 1 means it is located, and 2 means the text is done. hasNext() finds the next break,
 * and next() consumes the line it found.
 */
package app.lines

// Yields the lines of the text, split at "\n", "\r" or "\r\n"; a delimiter length of -1 marks the last line.
class LineIterator(
    val string: CharSequence
) : Iterator<String> {
    var state = 0
    var nextStart = 0
    var nextEnd = 0
    var delimiterLength = 0

    override fun hasNext(): Boolean {
            if (state != 0) {
                return state == 1
            } else {
                if (delimiterLength < 0) {
                    state = 2
                    return false
                } else {
                    // If no break is found, the line runs to the end and the delimiter length
                    // stays -1, which ends iteration on the next hasNext(). For example, "a\r\nb"
                    // yields "a" (end 1, length 2, next start 3), then "b" (length -1). Text
                    // ending in "\n" yields a final empty line, and empty text yields one empty
                    // line.
                    var end = string.length
                    var newlineLength = -1
                    var index: Int = nextStart
                    while (index < string.length) {
                        val chr = string[index]
                        var length = 0

                        if (chr == '\n') {
                            length = 1
                        } else if (chr == '\r') {
                            length = 1
                            if (index + 1 < string.length && string[index + 1] == '\n') {
                                length = 2
                            }
                        }

                        if (length != 0) {
                            end = index
                            newlineLength = length
                            break
                        }

                        index++
                    }

                    nextEnd = end
                    delimiterLength = newlineLength
                    state = 1
                    return true
                }
            }
    }

    public override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        } else {
            val substring = string.substring(nextStart, nextEnd)

            // After the last line this start is meaningless, but it is never read again because
            // delimiterLength < 0.
            nextStart = nextEnd + delimiterLength
            state = 0
            return substring
        }
    }
}
