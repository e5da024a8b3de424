/*
 * Encodes text into Data Matrix C40 codewords, and the same class also serves as a device id
 * source, media data source setter, feature starter, stream loader factory and file cache, with
 * static helpers for byte data and dialog URIs. encodeAscii drives the C40 path: encodeChar turns
 * each character into values in a StringBuilder, backtrackOneCharacter trims the tail when the
 * message ends, and finishEncoding packs full triplets through writeCodewordPair and writes the
 * unlatch. All of these share one EncoderContext, changing its pos, codewords, symbolInfo and
 * newEncoding as they go. After backtracking clears symbolInfo, updateSymbolInfo must run again
 * before dataCapacity is read, which finishEncoding does first.
 */
package app.encoding

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.internal.Utility as WebUtility
import bytes.ByteData
import cache.FileCache
import com.kochava.tracker.Tracker
import instrument.CrashGuard
import datamatrix.Encoder
import datamatrix.EncoderContext
import features.FeatureListener
import hex.HexDigits
import com.bumptech.glide.load.Key as CacheKey
import loader.Loader
import loader.LoaderFactory
import loader.MultiLoaderFactory
import loader.SourceUrl
import loader.StreamLoader
import app.logging.Logger
import lookahead.LookAhead
import media.MediaInitializer
import monitoring.Monitor
import tracking.TrackingIdSource
import tracking.TrackingManager
import java.io.File
import java.io.InputStream

/**
 * type selects what setEnabled starts: 5 starts the listener registry, and any other value starts
 * Monitor.
 */
class DataMatrixEncoder(val type: Int) : FeatureCallback, TrackingManager, TrackingIdSource,
    MediaInitializer, Encoder, LoaderFactory, FileCache {
    /**
     * Reads characters until the message ends or, at a triplet boundary, LookAhead names a mode
     * other than getPriority(). Either way finishEncoding then flushes whatever the buffer holds.
     */
    override fun encodeAscii(context: EncoderContext) {
        val buffer = StringBuilder()
        loop@ while (context.hasMoreCharacters()) {
            val c = context.currentChar()
            // pos moves before encoding. At the last character hasMoreCharacters() is then false,
            // and backtracking can step pos back onto a character already read.
            context.pos++
            var newMode = encodeChar(c, buffer)

            // Only complete triplets count, at two codewords each. With 4 codewords written and 7
            // values buffered, 4 + 7 / 3 * 2 = 8, so the trailing value is not yet counted.
            val codewordCount = context.codewords.length + buffer.length / 3 * 2
            context.updateSymbolInfo(codewordCount)
            // Free data codewords left in the chosen symbol. This decides how a short tail is kept
            // or pushed back below.
            val available = context.symbolInfo.dataCapacity - codewordCount

            if (!context.hasMoreCharacters()) {
                // Avoid having a single C40 value in the last triplet
                val sb = StringBuilder()
                if (buffer.length % 3 == 2) {
                    // Two leftover values are kept only when exactly two codewords remain.
                    // Otherwise the last character is taken back out of the buffer.
                    if (available < 2 || available > 2) {
                        newMode = backtrackOneCharacter(context, buffer, sb, newMode)
                    }
                }
                // Keeps dropping trailing characters while one value dangles. It stops only when
                // the last character used at most three values and exactly one codeword is free, a
                // case that finishEncoding handles.
                while ((buffer.length % 3) == 1 && ((newMode <= 3 && available != 1) || newMode > 3)) {
                    newMode = backtrackOneCharacter(context, buffer, sb, newMode)
                }
                break@loop
            }
            // Leaving the mode is considered only on a triplet boundary, so no partial triplet is
            // left behind.
            if (buffer.length % 3 == 0) {
                val sameModeAhead =
                    LookAhead.test(context.message, context.pos, getPriority()) == getPriority()
                if (!sameModeAhead) {
                    // newEncoding is also set to 0 at the end of finishEncoding, which still runs
                    // after this break.
                    context.newEncoding = 0
                    break
                }
            }
        }

        finishEncoding(context, buffer)
    }

    // Removes the last encoded character from the buffer and re-encodes it into removed.
    private fun backtrackOneCharacter(
        context: EncoderContext,
        buffer: StringBuilder,
        removed: StringBuilder,
        lastCharSize: Int
    ): Int {
        val length = buffer.length
        // lastCharSize must equal the number of values the tail character took, or the buffer and
        // pos fall out of step.
        buffer.delete(length - lastCharSize, length)
        context.pos--
        val size = encodeChar(context.currentChar(), removed)
        // The codeword count has shrunk, so symbolInfo is cleared and the next updateSymbolInfo
        // call picks the symbol again.
        context.symbolInfo = null
        // The size of the character just re-read becomes lastCharSize for the next backtrack in
        // encodeAscii's loop.
        return size
    }

    override fun getDeviceIdString(): String {
        return Tracker.getInstance().getDeviceId()
    }

    override fun setDataSource(retriever: MediaMetadataRetriever, o: Any) {
        // o must be a ParcelFileDescriptor, and any other type throws ClassCastException.
        retriever.setDataSource((o as ParcelFileDescriptor).fileDescriptor)
    }

    /**
     * Only enabling has an effect, so false leaves both targets untouched. Each start is skipped
     * once CrashGuard lists its class as crashing.
     */
    override fun setEnabled(enabled: Boolean) {
        when (type) {
            5 ->
                if (enabled && !CrashGuard.crashingClasses.contains(ListenerRegistry::class.java)) {
                    try {
                        val listener = FeatureListener()
                        ListenerRegistry.listeners.add(listener)
                        ListenerRegistry.start()
                    } catch (th: Throwable) {
                        // Any failure, including in the FeatureListener constructor, goes to
                        // CrashGuard instead of propagating.
                        CrashGuard.handle(ListenerRegistry::class.java, th)
                    }
                }

            else ->
                if (enabled) {
                    val wasEnabled = Monitor.enabled
                    if (!CrashGuard.crashingClasses.contains(Monitor::class.java)) {
                        try {
                            Monitor.enabled = true
                            Monitor.start()
                        } catch (th: Throwable) {
                            CrashGuard.handle(Monitor::class.java, th)
                        }
                    }
                }
        }
    }

    // Appends the C40 values of a character and returns how many values were appended.
    fun encodeChar(c: Char, sb: StringBuilder): Int {
        // The basic set takes one value each: space is 3, digits are 4-13 and A-Z are 14-39. For
        // example '7' gives 55 - 44 = 11 and 'A' gives 65 - 51 = 14.
        if (c == ' ') {
            sb.append('\u0003')
            return 1
        }
        if (c in '0'..'9') {
            sb.append((c.code - 44).toChar())
            return 1
        }
        if (c in 'A'..'Z') {
            sb.append((c.code - 51).toChar())
            return 1
        }
        // Control characters below space go to Shift 1 with their own code, so a tab becomes 0
        // then 9.
        if (c < ' ') {
            sb.append('\u0000') //Shift 1 Set
            sb.append(c)
            return 2
        }
        // Shift 2 numbers punctuation across three code ranges: '!' is 0, ':' is 58 - 43 = 15 and
        // '[' is 91 - 69 = 22.
        if (c in '!'..'/') {
            sb.append('\u0001') //Shift 2 Set
            sb.append((c.code - 33).toChar())
            return 2
        }
        if (c in ':'..'@') {
            sb.append('\u0001') //Shift 2 Set
            sb.append((c.code - 43).toChar())
            return 2
        }
        if (c in '['..'_') {
            sb.append('\u0001') //Shift 2 Set
            sb.append((c.code - 69).toChar())
            return 2
        }
        // '`' through DEL become Shift 3 values 0-31, so 'a' is 97 - 96 = 1.
        if (c in '`'..'\u007f') {
            sb.append('\u0002') //Shift 3 Set
            sb.append((c.code - 96).toChar())
            return 2
        }
        // Characters above DEL get Upper Shift and are encoded again as c - 128. 'é' (233) gives
        // 1, 30, then 'i' (105) as 2, 9, so 4 is returned.
        sb.append("\u0001\u001e") //Shift 2, Upper Shift
        return 2 + encodeChar((c.code - 128).toChar(), sb)
    }

    /**
     * Writes the buffered values as codewords, writes the unlatch where needed, and may rewind pos
     * so the last character is read again.
     */
    fun finishEncoding(context: EncoderContext, buffer: StringBuilder) {
        var lenThree = buffer.length / 3

        val lenOne = buffer.length % 3
        // Counts only the complete triplets; the remainder lenOne picks the branch below.
        var codewordCount = context.codewords.length + 2 * lenThree
        context.updateSymbolInfo(codewordCount)
        val available = context.symbolInfo.dataCapacity - codewordCount

        // Two leftovers are padded with a Shift 1 value (0) so they form a full triplet and are
        // written.
        if (lenOne == 2) {
            buffer.append('\u0000')
            while (buffer.length >= 3) {
                writeCodewordPair(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe')//Unlatch
            }
        } else if (available == 1 && lenOne == 1) {
            while (buffer.length >= 3) {
                writeCodewordPair(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe')//Unlatch
            }
            context.pos -= 1
        } else if (lenOne == 0) {
            while (buffer.length >= 3) {
                writeCodewordPair(context, buffer)
            }
            // The unlatch is written when the symbol still has room or more input follows. A full
            // symbol at the end of the data gets none.
            if (available > 0 || context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe')//Unlatch
            }
        } else {
            // Any other remainder, such as one leftover with more than one codeword free, is not
            // expected after encodeAscii's backtracking.
            throw IllegalStateException("Unexpected case. Please report!")
        }
        context.newEncoding = 0
    }

    override fun createLoader(factory: MultiLoaderFactory): Loader {
        // Wraps the factory's SourceUrl-to-InputStream loader in a StreamLoader, passing 1 as its
        // second argument.
        return StreamLoader(
            factory.build(
                SourceUrl::class.java,
                InputStream::class.java
            ), 1
        )
    }

    override fun onError(key: CacheKey, value: com.bumptech.glide.load.engine.cache.DiskCache.Writer) {}

    override fun getCacheFile(key: CacheKey): File? {
        // Always reports no cached file, for any key.
        return null
    }

    fun getPriority(): Int {
        // The mode number that encodeAscii compares with LookAhead's result.
        return 1
    }

    companion object {
        @JvmField
        var instance: DataMatrixEncoder? = null

        @JvmStatic
        fun clearEntries() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun flushEntries() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun decodeHex(s: String): ByteData {
            // An odd length throws before any digit is read, and an empty string gives an empty
            // ByteData.
            if (s.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $s")
            }

            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                // High digit first: if HexDigits.decode gives 10 and 1 for "a1", the byte is 160 +
                // 1 = 161, stored as -95.
                val d1 = HexDigits.decode(s[i * 2]) shl 4
                val d2 = HexDigits.decode(s[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteData(result)
        }

        @JvmStatic
        fun releaseAll() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun resetAll() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun closeAll() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun fromUtf8(value: String): ByteData {
            // The bytes are UTF-8, so "é!" yields three bytes, and text keeps the original string
            // alongside them.
            val bytes = value.toByteArray(Charsets.UTF_8)
            val byteString = ByteData(bytes)
            byteString.text = value
            return byteString
        }

        @JvmStatic
        fun buildDialogUri(bundle: Bundle?, type: String?): Uri? {
            // Returns null without building anything once CrashGuard has marked this class. A
            // later failure marks it through handle and also returns null.
            if (CrashGuard.crashingClasses.contains(DataMatrixEncoder::class.java)) {
                return null
            }
            try {
                val collection = com.facebook.internal.ServerProtocol.getErrorsProxyAuthDisabled()
                val effectiveBaseUrl = "m." + com.facebook.FacebookSdk.getFacebookDomain()
                val subPath = com.facebook.FacebookSdk.getGraphApiVersion() + "/dialog/" + type
                // The host is "m." plus the SDK domain and the path is the Graph API version,
                // "/dialog/" and type, with bundle handed to buildUri.
                return WebUtility.buildUri(effectiveBaseUrl, subPath, bundle)
            } catch (th: Throwable) {
                CrashGuard.handle(DataMatrixEncoder::class.java, th)
                return null
            }
        }

        @JvmStatic
        fun stopAll() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun pauseAll() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun resumeAll() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        @JvmStatic
        fun disposeAll() {
            for (entry in Logger.entries) {
                entry.e(null as Throwable?)
            }
        }

        // Packs three C40 values into two codewords.
        @JvmStatic
        fun writeCodewordPair(context: EncoderContext, buffer: StringBuilder) {
            // Computes 1600*C1 + 40*C2 + C3 + 1. Values 14, 15, 16 give 23017, written as 89 and
            // 233. The largest triplet 39, 39, 39 gives 64000, so the first codeword is at most
            // 250. The buffer must hold at least three values, which callers ensure by looping
            // while length >= 3.
            val v = 1600 * buffer[0].code + 40 * buffer[1].code + buffer[2].code + 1
            val cw1 = (v / 256).toChar()
            val cw2 = (v % 256).toChar()
            val s = String(charArrayOf(cw1, cw2))
            context.codewords.append(s)
            // Removing the packed triplet is what lets the callers' while loops drain the buffer.
            buffer.delete(0, 3)
        }
    }
}
