/*
 * Turns the module pattern a subclass produces into a 200-pixel-high bit grid, while its companion
 * holds static helpers that share nothing but the class. buildOptionTrie sorts and prunes
 * byte-string options, lets writeTrie recurse into an okio Buffer and reads the buffer back as the
 * int trie kept in an OptionSet. Other helpers fill bit runs, tag view trees, cache a device GUID,
 * resolve cursor columns, create a directory and pad text into 128 byte values. The guarded
 * helpers return null when CrashGuard already lists a class as crashing, and report any caught
 * throwable to it.
 */
package app.util

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import appevents.AppEventsStore
import barcode.CodeWriter
import barcode.EncodeHint
import okio.Buffer as DataBuffer
import bytes.ImmutableBytes
import bytes.OptionSet
import com.facebook.FacebookSdk
import com.alvatix.isay.R
import instrument.CrashGuard
import java.io.File
import java.nio.charset.Charset
import java.util.EnumMap
import java.util.UUID
import matrix.BitGrid
import pooling.ListenerHolder
import validation.SdkCheck

abstract class LinearBarcodeWriter : CodeWriter {
    /**
     * Margin in modules used when the hints carry no MARGIN entry; subclasses may override it.
     */
    public open fun getDefaultMargin(): Int {
        return 10
    }

    abstract fun encodeBits(contents: String): BooleanArray

    public override fun encode(contents: String, width: Int, hints: EnumMap<EncodeHint, *>): BitGrid {
        if (contents.isEmpty()) {
            throw java.lang.IllegalArgumentException("Found empty contents")
        }
        val defaultMargin: Int = getDefaultMargin()
        val margin = EncodeHint.MARGIN
        var sidesMargin: Int = defaultMargin
        if (hints.containsKey(margin)) {
            // The hint is read through toString(), so Integer 5 and String "5" both work; text
            // that is not an integer throws NumberFormatException.
            sidesMargin = hints[margin]!!.toString().toInt()
        }
        val code: BooleanArray = encodeBits(contents)
        // The margin is added once for both sides together. Example: 50 modules with margin 10
        // give inputWidth 60, imageWidth 200, multiple 200 / 60 = 3 and left = (200 - 150) / 2 =
        // 25, centring the code.
        val inputWidth: Int = code.size + sidesMargin
        val imageWidth = maxOf(200, inputWidth)
        val imageHeight = maxOf(1, 200)
        val multiple: Int = imageWidth / inputWidth
        var left: Int = (imageWidth - code.size * multiple) / 2
        val output: BitGrid = BitGrid(imageWidth, imageHeight)
        for (l in code.indices) {
            if (code[l]) {
                // Only true modules call setRegion, but left advances for every module, so false
                // modules leave unset gaps of equal width.
                output.setRegion(left, 0, multiple, imageHeight)
            }
            left += multiple
        }
        return output
    }

    companion object {
        @JvmStatic
        fun mod4(i: Int): Int {
            return 0 - (0 - i % 4)
        }

        /**
         * Writes runs alternating between fill and its opposite from index and returns their
         * summed length, not the end index. Example: runs [2, 1] with fill true from 0 set bits 0
         * and 1 true, bit 2 false, and return 3.
         */
        @JvmStatic
        fun fillRuns(bits: BooleanArray, index: Int, runs: IntArray, fill: Boolean): Int {
            var index = index
            var fill = fill
            var totalLength = 0
            for (run in runs) {
                for (j in 0..<run) {
                    bits[index] = fill
                    index++
                }
                totalLength += run
                fill = fill xor true
            }
            return (totalLength)
        }

        /**
         * Writes the trie node for the sorted options in [table] between [from] (inclusive) and
         * [to] (exclusive) into [sink], with child nodes placed after it. Offsets of child nodes
         * are counted in ints starting at [prefixIndex].
         */
        @JvmStatic
        fun writeTrie(
            prefixIndex: Long, sink: DataBuffer, byteCursor: Int, table: ArrayList<ImmutableBytes>,
            from: Int, to: Int, indexes: ArrayList<Int>
        ) {
            var from = from
            // The range must be non-empty and every option in it at least byteCursor bytes long.
            require(from < to)
            for (var1 in from until to) {
                require(table[var1].size >= byteCursor)
            }
            var firstString = table[from]
            val lastString = table[to - 1]
            var firstIndex: Int = -1
            // Sorted order puts an option ending exactly at byteCursor first; its caller index
            // becomes this node's prefix index, -1 when there is none, and the rest of the range
            // goes on without it.
            if (byteCursor == firstString.size) {
                firstIndex = indexes[from]
                from++
                firstString = table[from]
            }
            // Differing first and last bytes mean the sorted range splits here, giving a select
            // node; otherwise all options share this byte and a scan node is written.
            if (firstString.getByte(byteCursor) != lastString.getByte(byteCursor)) {
                // Count the distinct bytes at this position
                var differenceCount = 1
                for (i in from + 1 until to) {
                    if (table[i - 1].getByte(byteCursor) != table[i].getByte(byteCursor)) {
                        differenceCount++
                    }
                }

                // Int position where children will start: ints already in sink, plus prefixIndex,
                // plus 2 header ints, plus one byte and one pointer per branch. Example: empty
                // sink, prefixIndex 0 and 3 branches give 0 + 0 + 2 + 6 = 8.
                val footprintBytes = sink.size / 4 + prefixIndex + 2 + differenceCount * 2
                // A positive count marks a select node; scan nodes store a negative count.
                sink.writeInt(differenceCount)
                sink.writeInt(firstIndex)
                for (i in from until to) {
                    val b = table[i].getByte(byteCursor)
                    if (i == from || b != table[i - 1].getByte(byteCursor)) {
                        sink.writeInt(b.toInt() and 0xff)
                    }
                }
                // Recurse into each sub list
                val childBuffer = DataBuffer()
                var rangeStart = from
                while (rangeStart < to) {
                    val b = table[rangeStart].getByte(byteCursor)
                    val rangeEnd = rangeStart + 1
                    var rangeOffset: Int = 1
                    while (rangeStart + rangeOffset < to && b == table[rangeStart + rangeOffset]
                            .getByte(byteCursor)
                    ) {
                        rangeOffset++
                    }
                    // A lone option ending on this byte stores its caller index, which is never
                    // negative; anything else stores a negated offset to a child in childBuffer,
                    // so the sign tells them apart.
                    if (rangeEnd == rangeStart + rangeOffset && byteCursor + 1 == table[rangeStart].size
                    ) {
                        // A single option ends here
                        sink.writeInt(indexes[rangeStart])
                    } else {
                        sink.writeInt(
                            (childBuffer.size / 4 + footprintBytes).toInt() * -1
                        )
                        writeTrie(
                            footprintBytes, childBuffer, byteCursor + 1,
                            table, rangeStart, rangeStart + rangeOffset, indexes
                        )
                    }
                    rangeStart += rangeOffset
                }
                sink.writeAll(childBuffer)
            } else {
                // Count the bytes shared by the first and last option
                val first: ImmutableBytes = firstString
                val firstSize = first.size
                val second: ImmutableBytes = lastString
                val secondSize = second.size
                // Comparing the first and last options is enough, since every option between them
                // in sorted order shares any prefix they share.
                val threeway = minOf(firstSize, secondSize)
                var leadingMatches = 0
                while (byteCursor + leadingMatches < threeway
                    && first.getByte(byteCursor + leadingMatches) == second.getByte(
                        byteCursor
                                + leadingMatches
                    )
                ) {
                    leadingMatches++
                }

                // Header of 2 ints, one int per shared byte and one child pointer. Example: empty
                // sink, prefixIndex 0 and 3 shared bytes give 0 + 0 + 2 + 3 + 1 = 6.
                val nodeOverhead = (sink.size / 4 + prefixIndex + 2 + leadingMatches + 1L)
                sink.writeInt(leadingMatches * -1)
                sink.writeInt(firstIndex)
                val depthBytes = byteCursor + leadingMatches
                for (i in byteCursor until depthBytes) {
                    sink.writeInt(firstString.getByte(i).toInt() and 0xff)
                }
                // With one option left it must end right after the shared bytes, enforced by
                // check(), and its caller index closes the node.
                if (from + 1 == to) {
                    check(depthBytes == table[from].size)
                    sink.writeInt(indexes[from])
                    return
                }
                val childBuffer = DataBuffer()
                sink.writeInt(
                    (childBuffer.size / 4 + nodeOverhead).toInt() * -1
                )
                writeTrie(
                    nodeOverhead, childBuffer, depthBytes, table, from, to,
                    indexes
                )
                sink.writeAll(childBuffer)
            }
        }

        /**
         * Visits the view and each descendant, giving each a ListenerHolder under
         * pooling_container_listener_holder_tag the first time. A holder that already has a
         * listener makes the call throw, leaving later views unvisited.
         */
        @JvmStatic
        fun updatePoolingContainer(view: View) {
            for (v in walkViews(view)) {
                var tag = v.getTag(R.id.pooling_container_listener_holder_tag) as ListenerHolder?
                if (tag == null) {
                    tag = ListenerHolder()
                    v.setTag(R.id.pooling_container_listener_holder_tag, tag)
                }
                val poolingContainers = tag.listeners
                val i = poolingContainers.lastIndex
                if (-1 < i) {
                    // No registered entry can be cast to a releasable listener
                    throw ClassCastException()
                }
            }
        }

        /**
         * Returns the cached GUID, else the one in shared preferences, else a new "XZ" plus random
         * UUID that it saves. Null when CrashGuard lists AppEventsStore or anything throws,
         * including a null context on first load.
         */
        @JvmStatic
        fun getAnonymousDeviceGuid(context: Context?): String? {
            if (CrashGuard.crashingObjects.contains(AppEventsStore::class.java)) {
                return null
            }
            try {
                // Checked again inside staticLock so two threads racing past the first check do
                // not both create a GUID.
                if (AppEventsStore.anonymousAppDeviceGuid == null) {
                    synchronized(AppEventsStore.staticLock) {
                        if (AppEventsStore.anonymousAppDeviceGuid == null) {
                            var prefs = context!!.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                            AppEventsStore.anonymousAppDeviceGuid = prefs.getString("anonymousAppDeviceGUID", null)
                            if (AppEventsStore.anonymousAppDeviceGuid == null) {
                                AppEventsStore.anonymousAppDeviceGuid = "XZ" + UUID.randomUUID().toString()
                                prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                                prefs!!.edit().putString("anonymousAppDeviceGUID", AppEventsStore.anonymousAppDeviceGuid)
                                    .apply()
                            }
                        }
                    }
                }
                return AppEventsStore.anonymousAppDeviceGuid
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(AppEventsStore::class.java, th)
                return null
            }
        }

        /**
         * Tries the plain name, then the name wrapped in backticks, and returns the first index
         * that is not negative; the error message lists the columns, or says unknown when they
         * cannot be read.
         */
        @JvmStatic
        fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
            var index = c.getColumnIndex(name)
            if (index < 0) {
                var result: Int? = c.getColumnIndex("`$name`")
                result = if (result!! >= 0) result else -1
                index = result
            }
            if (index >= 0) {
                return index
            }
            val loggedNames = try {
                c.columnNames.joinToString()
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                "unknown"
            }
            throw java.lang.IllegalArgumentException(
                "column '$name' does not exist. Available columns: $loggedNames"
            )
        }

        /**
         * Returns the facebook_ml directory under the application's files dir after the SDK check;
         * null when it cannot be made, when CrashGuard lists this class, or when a throwable is
         * caught and reported.
         */
        @JvmStatic
        fun getFacebookMlDir(): File? {
            if (CrashGuard.crashingObjects.contains(LinearBarcodeWriter::class.java)) {
                return null
            }
            try {
                SdkCheck.ensureSdkInitialized()
                val facebookMlFile = File(
                    FacebookSdk.getApplicationContext().filesDir, "facebook_ml/"
                )
                // check if the dir already existed, or was successfully created
                return if ((facebookMlFile.exists() || facebookMlFile.mkdirs())) {
                    facebookMlFile
                } else null
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(LinearBarcodeWriter::class.java, th)
                return null
            }
        }

        /**
         * Builds the lookup trie and pairs it with the options in argument order, so values found
         * in the trie are indexes into that order.
         */
        @JvmStatic
        fun buildOptionTrie(vararg options: ImmutableBytes): OptionSet {
            // With no options the trie is [0, -1]: a select node with no branches and no prefix
            // index.
            if (options.isEmpty()) {
                return OptionSet(arrayOf(), intArrayOf(0, -1))
            }
            // Sort the options and remember where each one stood in the arguments
            val list = ArrayList(options.asList())
            list.sort()
            // indexes[i] becomes the argument position of the i-th sorted option. A duplicate
            // lands in one slot, and the prefix pass then rejects it.
            val indexes = arrayListOf(*options.map { -1 }.toTypedArray())
            options.forEachIndexed { callerIndex, option ->
                val searchResult = list.binarySearch(option)
                indexes[searchResult] = callerIndex
            }
            require(list[0].size > 0) { "the empty byte string is not a supported option" }

            // Drop an option when a prefix of it was given earlier in the arguments
            var a = 0
            while (a < list.size) {
                val prefix = list[a]
                var b = a + 1
                while (b < list.size) {
                    val current = list[b]
                    // Options that start with prefix sit right after it in sorted order, so the
                    // scan stops at the first that does not.
                    if (!current.rangeEquals(0, prefix, prefix.size)) break
                    require(current.size != prefix.size) { "duplicate option: $current" }
                    // Example: arguments ["ab", "abc"] drop "abc" because 1 > 0 and "ab" would
                    // always match first; ["abc", "ab"] keep both. After a removal b stays put to
                    // test the next option.
                    if (indexes[b] > indexes[a]) {
                        list.removeAt(b)
                        indexes.removeAt(b)
                        continue
                    }
                    b++
                }
                a++
            }

            val sink = DataBuffer()
            writeTrie(0L, sink, 0, list, 0, list.size, indexes)

            val trie = IntArray((sink.size / 4).toInt())
            var i3 = 0
            while (!sink.exhausted()) {
                trie[i3++] = sink.readInt()
            }
            return OptionSet(arrayOf(*options), trie)
        }

        /**
         * Collapses whitespace, encodes as UTF-8 and returns exactly 128 values in 0..255, cut
         * after 128 bytes or padded with 0. Example: "  a   b " gives 97, 32, 98, then zeros. A
         * null s ends in null.
         */
        @JvmStatic
        fun toPaddedBytes(s: String?): IntArray? {
            val crashingObjects = CrashGuard.crashingObjects
            if (crashingObjects.contains(LinearBarcodeWriter::class.java)) {
                return null
            }
            try {
                val padded = IntArray(128)
                var eventData: String? = null
                if (!crashingObjects.contains(LinearBarcodeWriter::class.java)) {
                    try {
                        // Collapse runs of whitespace into single spaces
                        eventData = TextUtils.join(" ", s!!.trim { it <= ' ' }.split(Regex("\\s+")))
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(LinearBarcodeWriter::class.java, th)
                        eventData = null
                    }
                }
                val bytes = eventData!!.toByteArray(Charset.forName("UTF-8"))
                for (i in 0..127) {
                    padded[i] = if (i < bytes.size) bytes[i].toInt() and 255 else 0
                }
                return padded
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(LinearBarcodeWriter::class.java, th)
                return null
            }
        }

        // Index arithmetic of the looping byte decoders (AlvatixPanelApp, SingletonHolder). The
        // hidden bytes stay hidden: these decode nothing and refuse when called.
        @JvmStatic
        fun combine(a: Int, b: Int, c: Int, d: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")

        @JvmStatic
        fun adjust(length: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")

        // Yields the view followed by all of its descendants
        private fun walkViews(view: View): Sequence<View> = sequence {
            // Pre-order and lazy: a parent comes before its children, children in index order,
            // reached only as the sequence is consumed.
            yield(view)
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    yieldAll(walkViews(view.getChildAt(i)))
                }
            }
        }
    }
}
