/*
 * Implements many unrelated interfaces in one class. Only onChanged depends on kind, which is
 * fixed at construction. The instance methods cover a length-prefixed, scrambled codeword encoding
 * for a BitStream, a DNS lookup, window-inset padding, barcode encoder dispatch by format ordinal,
 * SQLite open-helper response construction and stack-trace recursion trimming. The companion adds
 * timestamp byte reading and writing and a factory that validates style attributes. The methods
 * share no mutable state of their own and can be called in any order.
 */
package app.calendar

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Rect
import android.view.View
import app.lines.UriUtils
import app.survey.ItemComparator
import app.ui.binding.TaggedAdapter
import attrs.Styleables
import managers.AudioListeningManager
import barcode.EncodeException
import barcode.Encoder
import barcodes.CodabarEncoder
import barcodes.LinearEncoder
import barcodes.ProductCodeEncoder
import codewords.BitStream
import codewords.BitWriter
import collections.ArrayConversions
import collections.ListUtils
import com.google.android.gms.tasks.Tasks
import crash.CrashCallback
import datamatrix.ModeSelector
import com.facebook.internal.FeatureManager.Feature
import features.FeatureCallback
import features.FeatureManager
import features.FeatureRunnable
import filesystem.ResourceFiles
import filters.ExceptionFilter
import formats.FormatNames
import framework.ResponseImpl
import handlers.VariantHandler
import hooks.Hook
import insets.OnApplyInsetsListener
import insets.PaddingState
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.EnumMap
import keys.DigestUpdater
import matrix.EncodeResult
import monitoring.Monitor
import okhttp3.Dns as Lookup
import paths.Entry
import pools.Cleaner
import preconditions.Checks
import instrument.CrashGuard as CrashShield
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration as Request
import sqlite.Response
import stacktrace.StackTraceFilter
import strings.StringUtils
import com.google.android.gms.tasks.Task as ObservableTask
import tasks.TaskProvider
import views.InsetsCompat
import views.ViewHelper
import writers.CodeWriter
import com.google.android.material.shape.ShapeAppearanceModel as ShapeAppearance

class CalendarItemStyle(val kind: Int) : Lookup, TaskProvider, FeatureCallback, DigestUpdater, OnApplyInsetsListener, ResponseFactory, StackTraceFilter, Hook, ExceptionFilter, Encoder, Cleaner, AudioListeningManager, BitWriter {

    /**
     * Copies characters from the stream into builder until input runs out or the look-ahead leaves
     * mode 5. It then writes an optional length header followed by the data, and every value
     * written is scrambled.
     */
    override fun encode(stream: BitStream) {
        val builder = StringBuilder()
        // Reserves slot 0 for the length header filled in below; it stays 0 when the header is not
        // written.
        builder.append(0.toChar())
        var text = stream.text
        while (true) {
            val hasMore = stream.hasMore()
            // Refreshed on each pass so text reflects the stream right before the loop exits.
            text = stream.text
            if (!hasMore) {
                break
            }
            builder.append(stream.next())
            // The position advances after each character is taken, so the look-ahead starts at the
            // next unread one.
            stream.pos += 1
            // Stop once the look-ahead chooses a different mode.
            if (ModeSelector.lookAhead(stream.data, stream.pos, 5) != 5) {
                stream.state = 0
                break
            }
        }

        // The data count excludes the placeholder; length2 counts the codewords already in text,
        // the data and one header slot.
        val length1 = builder.length - 1
        val length2 = text.length + length1 + 1
        stream.ensureCapacity(length2)
        // The header is written when input remains or the buffer has room beyond length2; only
        // when the data ends exactly at the buffer limit does slot 0 keep its placeholder 0.
        val flag = stream.buffer.limit - length2 > 0
        if (stream.hasMore() || flag) {
            if (length1 <= 249) {
                builder.setCharAt(0, length1.toChar())
            } else if (length1 <= 1555) {
                builder.setCharAt(0, (length1 / 250 + 249).toChar())
                builder.insert(1, (length1 % 250).toChar())
            } else {
                throw IllegalStateException("Message length not in valid ranges: $length1")
            }
        }
        val length = builder.length
        for (index in 0 until length) {
            val sourceCodePoint = builder[index]
            // Scramble each value by the position of the codeword being written.
            var targetCodePoint: Int
            // Example: if text.length+1 is 3, 3*149 % 255 + 1 = 193, so source 100 gives 293,
            // which is wrapped below to 37.
            targetCodePoint = (text.length + 1) * 149 % 255 + 1 + sourceCodePoint.code
            if (targetCodePoint > 255) {
              targetCodePoint -= 256
            }

            stream.write(targetCodePoint.toChar())
        }
    }


    /**
     * Resolves every address for hostname and returns them ordered by ItemComparator(8). A
     * NullPointerException from InetAddress is rethrown as UnknownHostException with it as cause,
     * so callers see only the usual lookup failure.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        val list: List<InetAddress>
        try {
            val sn = InetAddress.getAllByName(hostname)
            list = ArrayConversions.toList(sn)
        } catch (e: NullPointerException) {
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
        return ListUtils.sortedWith(list, ItemComparator(8))
    }


    override fun update(data: ByteArray, value: Any?, digest: MessageDigest) {
    }

    /**
     * Adds the bottom inset and the horizontal insets to the padding state, which is modified in
     * place, and then applies the totals. The top inset is not added, and the insets are returned
     * unchanged.
     */
    override fun onApplyWindowInsets(view: View, insets: InsetsCompat, padding: PaddingState): InsetsCompat {
        padding.bottom += insets.bottomInset()
        val tags = ViewHelper.viewMap
        val layoutDirection = view.layoutDirection
        var isRtl = false
        if (layoutDirection == 1) {
            isRtl = true
        }
        val leftInset = insets.leftInset()
        val rightInset = insets.rightInset()
        //start - left
        val left = padding.left
        // When isRtl is set, the start side takes the right inset. For example, with isRtl set,
        // left inset 10, right inset 30 and padding.left 5, the start padding is 35.
        padding.left = left + (if (isRtl) rightInset else leftInset)
        val paddingStart = padding.left
        //end - right
        val right = padding.right
        padding.right = right + (if (isRtl) leftInset else rightInset)

        // padding.left is passed as start and padding.right as end, so these two fields hold start
        // and end amounts rather than physical sides.
        view.setPaddingRelative(paddingStart, padding.top, padding.right, padding.bottom)
        return insets
    }

    /**
     * Kind 4 checks the two report features when enabled is true and app-event auto-logging is on.
     * Any other kind, when enabled is true and Monitor is not in crashingObjects, posts
     * FeatureRunnable(7) to the SDK executor. An Exception from execute is swallowed, and any
     * other Throwable goes to CrashShield.handleThrowable for Monitor. Disabling does nothing.
     */
    override fun onChanged(enabled: Boolean) {
        when (kind) {
            4 -> if (enabled) {
                com.facebook.FacebookSdk.getExecutor()
                if (com.facebook.FacebookSdk.getAutoLogAppEventsEnabled()) {
                    FeatureManager.checkFeature(CrashCallback(3), Feature.CrashReport)
                    FeatureManager.checkFeature(VariantHandler(3), Feature.ErrorReport)
                }
            }
            else -> if (enabled && !CrashShield.crashingObjects.contains(Monitor::class.java)) {
                try {
                    try {
                        com.facebook.FacebookSdk.getExecutor().execute(FeatureRunnable(7))
                    } catch (e: Exception) {
                        com.facebook.FacebookSdk.getExecutor()
                    }
                } catch (e: Throwable) {
                    CrashShield.handleThrowable(Monitor::class.java, e)
                }
            }
        }
    }

    /**
     * Ignores input and returns an already completed task holding true.
     */
    override fun toTask(input: Void?): ObservableTask<Boolean> {
        return Tasks.forResult(true)
    }

    /**
     * Chooses an encoder by the ordinal of format and forwards the same arguments to it. Ordinals
     * 9, 12, 13 and any unlisted value throw IllegalArgumentException naming the format. An
     * EncodeException from the chosen encoder propagates.
     */
    @Throws(EncodeException::class)
    override fun encodeUpc(nullableContents: String?, format: Int, nullableHints: EnumMap<*, *>?): EncodeResult {
        val encoder: Encoder = when (StringUtils.ordinal(format)) {
            0 -> CodeWriter(16)
            1 -> CodabarEncoder()
            2 -> LinearEncoder(2)
            3 -> LinearEncoder(3)
            4 -> LinearEncoder(1)
            5 -> VariantHandler(19)
            6 -> ProductCodeEncoder(1)
            7 -> ProductCodeEncoder(0)
            8 -> LinearEncoder(0)
            10 -> VariantHandler(22)
            11 -> CodeWriter(23)
            14 -> TaggedAdapter(19)
            15 -> ProductCodeEncoder(2)
            else -> throw IllegalArgumentException("No encoder available for format ${FormatNames.nameOf(format)}")
        }
        return encoder.encodeUpc(nullableContents, format, nullableHints)
    }

    /**
     * Copies the context, name, callback, no-backup-directory flag and data-loss-on-recovery flag
     * into a new ResponseImpl.
     */
    override fun createResponse(requestData: Request): Response {
        return (ResponseImpl(
            requestData.context,
            requestData.name,
            requestData.callback,
            requestData.useNoBackupDirectory,
            requestData.allowDataLossOnRecovery
        ))
    }

    /**
     * The argument must be a MutableList; anything else fails the cast with ClassCastException.
     */
    override fun clear(list: Any) {
        (list as MutableList<*>).clear()
    }

    /**
     * Collapses repeated call cycles. assume maps each frame to where it was last seen; when a
     * frame recurs, the frames between both sightings form a candidate cycle. Each repeat is
     * copied only while recursions is below 10, so at most ten occurrences are kept, and the rest
     * are skipped. Example: a two-frame cycle repeated 15 times followed by C keeps 20 cycle
     * frames plus C, 21 of 31.
     */
    override fun filter(trace: Array<StackTraceElement?>): Array<StackTraceElement?>? {
        val assume = HashMap<StackTraceElement?, Int>()
        // result has the trace's length, which is enough because at most one output frame is
        // written per input frame; size tracks how much of it is filled.
        val result = trace.copyOf()
        var size = 0
        var recursions = 1
    
        var index = 0
        while (index < trace.size) {
            val frame = trace[index]
            val lastIndex = assume[frame]
            var lastHandled = index
            var matched = false
            if (lastIndex != null) {
                val offset = index - lastIndex
                // Does it follow the pattern from the last occurrence of frame
                if (index + offset <= trace.size && hasRecursionPattern(trace, lastIndex, index, offset)) {
                    val possibleRecursions = index - lastIndex
                    // Only keep outermost recursive call... if the frame is recursive.
                    // If recursion depth is more than ten keep the first 10.
                    if (recursions < 10) {
                        trace.copyInto(result, size, index, index + possibleRecursions)
                        size += possibleRecursions
                        recursions++
                    }
                    // Jumps past the whole repeated block, whether copied or dropped, so its
                    // frames are not examined again.
                    lastHandled = possibleRecursions - 1 + index
                    matched = true
                }
            }

            if (!matched) {
                result[size++] = trace[index]
                // Any unmatched frame resets the count, so a later cycle gets its own limit.
                recursions = 1
            }
            // Only the frame at index is recorded, not the frames skipped inside a matched block.
            assume[frame] = index


            index = lastHandled + 1
        }
        // A trimmed copy is returned only if some frames were dropped; otherwise the same array
        // instance comes back.
        return result.copyOf(size).takeIf { size < trace.size } ?: trace
    }
    
    /**
     * Checks to see if the [end] stack trace entries starting at [start] are identical
     * to those starting at [compareStart].
     */
    private fun hasRecursionPattern(
        stackTrace: Array<StackTraceElement?>,
        compareStart: Int,
        start: Int,
        end: Int,
    ): Boolean {
        for (i in 0 until end) {
            // != uses equals and accepts null, so two null entries count as matching.
            if (stackTrace[compareStart + i] != stackTrace[start + i]) {
                return false
            }
        }
    
        return true
    }

    /**
     * Returns 1.0f for every input; a and b are not read.
     */
    fun getFraction(a: Float, b: Float): Float {
        return 1.0f
    }


    /**
     * getPackageInfo throws NameNotFoundException for an unknown packageName; the returned
     * signatures array may be null.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature?>? {
        val packageInfo = packageManager.getPackageInfo(packageName, 64)
        return packageInfo.signatures
    }

    companion object {
        /**
         * True unless entry.name() ends with .class as judged by UriUtils.endsWith with its
         * boolean flag set.
         */
        fun isNotClassFile(entry: Entry): Boolean {
            val root = ResourceFiles.root
            return !UriUtils.endsWith(entry.name(), ".class", true)
        }

        /**
         * Needs at least four timestamps and averages t1-t0 and t2-t3. For example, [0, 110, 120,
         * 30] gives (110 + 90) / 2 = 100, and Long division truncates toward zero.
         */
        fun computeClockOffset(timestamps: LongArray): Long {
            val forward = timestamps[1] - timestamps[0]
            val backward = timestamps[2] - timestamps[3]
            return (forward + backward) / 2
        }

        /**
         * Rejects a styleResId of 0, reads style attributes and recycles the typed array. It then
         * requires every Rect side to be non-negative before returning a kind-5 instance.
         * Attribute indexes map 0 to left, 2 to top, 1 to right and 3 to bottom.
         */
        fun create(context: Context, styleResId: Int): CalendarItemStyle {
            Checks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val obtainStyledAttributes = context.obtainStyledAttributes(styleResId, Styleables.calendarItem)
            val dimensionPixelOffset =
                obtainStyledAttributes.getDimensionPixelOffset(0, 0)
            val dimensionPixelOffset2 =
                obtainStyledAttributes.getDimensionPixelOffset(2, 0)
            val dimensionPixelOffset3 =
                obtainStyledAttributes.getDimensionPixelOffset(1, 0)
            val dimensionPixelOffset4 =
                obtainStyledAttributes.getDimensionPixelOffset(3, 0)
            val align = Rect(
                dimensionPixelOffset,
                dimensionPixelOffset2,
                dimensionPixelOffset3,
                dimensionPixelOffset4
            )
            val e2 = com.google.android.material.resources.MaterialResources.getColorStateList(
                context,
                obtainStyledAttributes, 4
            )
            val e3 = com.google.android.material.resources.MaterialResources.getColorStateList(
                context,
                obtainStyledAttributes, 9
            )
            val e4 = com.google.android.material.resources.MaterialResources.getColorStateList(
                context,
                obtainStyledAttributes, 7
            )
            val dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(8, 0)
            val resourceId = obtainStyledAttributes.getResourceId(5, 0)
            val resourceId2 = obtainStyledAttributes.getResourceId(6, 0)

            ShapeAppearance.builder(context, resourceId, resourceId2).build()
            // Recycling comes after the last attribute read, because the typed array must not be
            // used afterwards.
            obtainStyledAttributes.recycle()
            val calendarItemStyle = CalendarItemStyle(5)

            Checks.checkNonNegative(align.left)
            Checks.checkNonNegative(align.top)
            Checks.checkNonNegative(align.right)
            Checks.checkNonNegative(align.bottom)

            return calendarItemStyle
        }

        fun readUnsignedInt(ntpMessage: ByteArray, offset: Int): Long {
            // Reads big-endian. Each byte is masked with 0xff before shifting so negative bytes do
            // not sign-extend; for example, bytes FF 00 00 01 give 4278190081.
            return (ntpMessage[offset].toLong() and 0xffL) shl 24 or
                    ((ntpMessage[offset + 1].toLong() and 0xffL) shl 16) or
                    ((ntpMessage[offset + 2].toLong() and 0xffL) shl 8) or
                    (ntpMessage[offset + 3].toLong() and 0xffL)
        }

        /**
         * Reads eight bytes at offset: four of whole seconds and four of binary fraction. The
         * seconds are shifted by the constant 2208988800 and scaled to milliseconds. The fraction
         * is scaled by 1000/2^32, so 0x80000000 adds 500 ms.
         */
        fun readNtpTimestampMillis(ntpMessage: ByteArray, offset: Int): Long {
            val seconds = readUnsignedInt(ntpMessage, offset)
            val fractionSeconds = readUnsignedInt(ntpMessage, offset + 4)
            return (seconds - 2208988800L) * 1000 + (fractionSeconds * 1000 / 0x100000000L)
        }

        /**
         * Writes at the fixed bytes 40 to 47, so ntpMessage needs at least 48 bytes. Bytes 40-43
         * hold the whole seconds plus 2208988800, and bytes 44-47 hold the fraction in units of
         * 1/2^32 s. Example: 1500 ms gives seconds 1 and fraction 0x80000000, so byte 44 is 0x80.
         */
        fun writeNtpTimestamp(ntpMessage: ByteArray, timestampMillis: Long) {
            val seconds: Long = timestampMillis / 1000
            val fractionSeconds = seconds + 2208988800L
            ntpMessage[40] = (fractionSeconds shr 24).toByte()
            ntpMessage[41] = (fractionSeconds shr 16).toByte()
            ntpMessage[42] = (fractionSeconds shr 8).toByte()
            ntpMessage[43] = fractionSeconds.toByte()
            val fraction = (timestampMillis - seconds * 1000) * 0x100000000L / 1000
            ntpMessage[44] = (fraction shr 24).toByte()
            ntpMessage[45] = (fraction shr 16).toByte()
            ntpMessage[46] = (fraction shr 8).toByte()
            // The lowest fraction byte gets a random value from 0 to 254 instead of the computed
            // fraction's low byte.
            val randomFractionBits = (Math.random() * 255).toInt()
            ntpMessage[47] = randomFractionBits.toByte()
        }
    }
}
