/*
 * Keeps two untyped slots, first and second, and implements many unrelated callbacks; each
 * callback casts the slots to the types it expects. An instance therefore serves only the
 * callbacks that match what its constructor or caller put in the slots, and a wrong slot type
 * fails the cast at call time. With the kind-13 constructor, first holds a lock and second a token
 * map, and contains, formWorkSpecId, removeWorkProgress and getWorkProgress share that map under
 * the lock. The pager methods read a ViewPager from second and keep the registered listener
 * adapter in first, so removePageListener only acts after addPageListener.
 */
package app.messaging.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.z0_2
import androidx.viewpager.widget.ViewPager
import arith.Mixer
import app.user.AuthTokenStore as TokenStore
import com.facebook.FacebookSdk as i0_2
import com.google.android.gms.internal.measurement.b5_2
import com.google.android.gms.internal.measurement.c_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.measurement.n_2
import com.alvatix.isay.AlvatixPanelApp
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.SplashActivity
import conditions.DefaultCondition
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream as BufferedStream
import com.bumptech.glide.load.resource.bitmap.Downsampler.DecodeCallbacks
import drawing.PreDrawHandler
import factory.Factory
import feature.Availability
import feature.AvailabilityException
import feature.FeatureClient
import feature.FeatureClientLocator
import feature.FeatureSource
import instrument.CrashGuard
import app.http.ClientBuilder
import app.http.HttpClient as ClientInterceptor
import jobs.KeyedRunnable
import app.ui.listeners.PageScrollListenerAdapter
import app.logging.Logger
import app.injection.AppModule
import ops.Blend
import pager.Pager
import wd.ViewPagerAdapter as PagesAdapter
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import javax.inject.Provider
import app.survey.DatePickerListener
import org.joda.time.LocalDate
import app.survey.DynamicMatrixQuestion
import app.survey.Navigator
import rpc.ImmediateExecutor
import rpc.RpcClient
import rpc.RpcContinuations
import scroll.PageScrollCallback
import session.IndexMixer
import session.PairMixer
import session.SessionManager
import settings.AppSettings
import settings.SessionHelper
import androidx.core.splashscreen.SplashScreen.KeepOnScreenCondition as KeepCondition
import storage.StorageClient
import storage.StorageConfig
import com.bumptech.glide.util.ExceptionPassthroughInputStream as ExceptionCatchingStream
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import token.StartStopToken
import app.util.LengthMixer
import app.util.QuadMixer
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.LinkedHashMap
import java.util.TreeMap

/**
 * Holds two values whose meaning depends on the constructor that was used.
 */
@Suppress("WeakerAccess")
open class StateHolder : Navigator,
    Factory,
    Pager,
    Provider<Any>,
    Continuation<Any?, Any?>,
    DecodeCallbacks {

    /**
     * The meaning depends on the use: a lock object, the app, the splash activity, a page listener
     * adapter, a question model, an RPC client, a stream or a TreeMap of statements. Methods cast
     * it without a type check.
     */
    var first: Any? = null
    /**
     * The partner value to first: a token map, a ViewPager, a row id, a request Bundle, a
     * provider, a factory, a feature client, a keep condition or a second statement TreeMap,
     * depending on which callbacks the instance serves.
     */
    var second: Any? = null

    constructor(
        first: Any?,
        second: Any?
    ) {
        this.first = first
        this.second = second
    }

    /**
     * Kind 13 sets first to a fresh lock object and second to an empty token map for the
     * work-token methods. Every other kind gives two empty TreeMaps for executeStatements.
     */
    constructor(kind: Int) {
        when (kind) {
            13 -> {
                this.first = Any()
                this.second = LinkedHashMap<WorkGenerationalId?, StartStopToken?>()
            }
            else -> {
                this.first = TreeMap<Int, n_2>()
                this.second = TreeMap<Int, n_2>()
            }
        }
    }

    /**
     * Only first is set, so second starts null and isAvailable looks up the feature client on its
     * first call. The unscrambled string is interned and not kept.
     */
    constructor(app: AlvatixPanelApp) {
        val bs = byteArrayOf()
        unscrambleBytes(bs, byteArrayOf())
        val charset: Charset = StandardCharsets.UTF_8
        String(bs, charset).intern()
        this.first = app
    }

    constructor(activity: SplashActivity) {
        this.first = activity
        // second holds this default condition until setKeepCondition replaces it.
        this.second = DefaultCondition(11)
    }

    /**
     * Leaves both slots null; callers must fill them before using any callback.
     */
    constructor()

    /**
     * Builds a StorageClient from the context of the AppModule that is the target of the z0_2 in
     * first. The config comes from the Factory in second, so that factory is invoked on each call.
     */
    override fun create(): Any {
        val context: Context = ((first as z0_2).target as AppModule).context
        val config = (second as Factory).create()
        return StorageClient(context, config as StorageConfig?)
    }

    /**
     * Adds or replaces one cell in the row whose id is in second, then reports the whole answer
     * map. For example, with answerMap {r1={a=1}} and second "r1", setAnswer(2, "b") leaves
     * {r1={a=1, b=2}}. For a row id not yet present, a new LinkedHashMap is created and holds only
     * the new cell.
     */
    override fun setAnswer(value: Any, key: String) {
        value.toString()
        Logger.log()
        val model = first as DynamicMatrixQuestion
        val rows = model.answerMap
        val id = second as String?
        val map: MutableMap<String, Any>?
        if (rows.containsKey(id)) {
            map = model.answerMap[id] as MutableMap<String, Any>?
        } else {
            map = LinkedHashMap<String, Any>()
        }
        map?.put(key, value)
        // Writing the map back is what adds a newly created row to answerMap. A null row id in
        // second makes the !! throw NullPointerException.
        model.answerMap.put(id!!, map!!)
        val navigator = model.listener
        val code = model.question.code
        // The listener receives the full answer map of every row, keyed by the question code, not
        // just the changed row.
        navigator.setAnswer(model.answerMap, code)
    }

    /**
     * Decoded bitmaps are handed back to the pool when the stream failed.
     */
    @Throws(IOException::class)
    override fun onDecodeComplete(
        pool: BitmapPool,
        bitmap: Bitmap
    ) {
        // second must be the exception-catching stream the decoder read from. Its stored exception
        // tells whether the read failed even though decoding returned a bitmap.
        val exception = (second as ExceptionCatchingStream).exception
        // On failure the bitmap goes back to the pool before the exception is rethrown, so the
        // pool can reuse it rather than lose it.
        if (exception != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw exception
        }
    }

    /**
     * This and the next two callbacks do nothing for this holder.
     */
    override fun showDatePicker(action: DatePickerListener?, callback: LocalDate?) {
    }

    override fun setComment(key: String, answers: Map<*, *>?) {
    }

    override fun removeComment(key: String) {
    }

    /**
     * Continuation over a task. first is the RpcClient and second the request Bundle to resend.
     */
    override fun then(task: Task<Any?>): Any? {
        val rpc = first as RpcClient
        val data = second as Bundle?
        if (!task.isSuccessful) {
            // A failed task is passed on unchanged, with its exception.
            return task
        }
        val bundle: BaseBundle? = task.result as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) {
            // When the result Bundle carries the "google.messenger" key, the same request is sent
            // again. That new task's result is mapped with RpcContinuations.RESULT on the
            // immediate executor.
            rpc.send(data).continueWith(ImmediateExecutor.INSTANCE, RpcContinuations.RESULT)
        } else {
            task
        }
    }

    /**
     * Each call builds a new TokenStore over a new client chain. The preferences come from the
     * Provider held in second.
     */
    override fun get(): Any {
        val builder = ClientBuilder()
        val clientInterceptor = ClientInterceptor(builder)
        val prefs = (second as Provider<*>).get() as SharedPreferences
        return TokenStore(clientInterceptor, prefs)
    }

    override fun getCount(): Int {
        val adapter = (second as ViewPager).adapter
        if (adapter != null) {
            // The adapter must be the project's PagesAdapter; the count is its item list size, and
            // 0 when no adapter is attached.
            return (adapter as PagesAdapter).items.size
        }
        return 0
    }

    override fun getCurrentPosition(): Int {
        return (second as ViewPager).currentItem
    }

    override fun setPage(index: Int) {
        val currentPage = second as ViewPager
        // true asks the ViewPager to scroll smoothly to the page instead of jumping.
        currentPage.setCurrentItem(index, true)
    }

    /**
     * Detaches the adapter that addPageListener stored in first. first keeps its value afterwards,
     * and nothing happens when no adapter was stored.
     */
    override fun removePageListener() {
        val scrollListener = first as PageScrollListenerAdapter?
        if (scrollListener != null) {
            (second as ViewPager).removeOnPageChangeListener(scrollListener)
        }
    }

    override fun onObtainBounds() {
        // first must be the buffered stream the decoder reads from.
        val stream = first as BufferedStream
        stream.fixMarkLimit()
    }

    /**
     * Mirror of setAnswer that drops one cell. A row id not yet in answerMap still gets an empty
     * row inserted before the listener is told.
     */
    override fun removeAnswer(key: String) {
        val model = first as DynamicMatrixQuestion
        val rows = model.answerMap
        val id = second as String?
        val map: MutableMap<String, Any>?
        if (rows.containsKey(id)) {
            map = model.answerMap[id] as MutableMap<String, Any>?
        } else {
            map = LinkedHashMap<String, Any>()
        }
        map?.remove(key)
        model.answerMap.put(id!!, map!!)
        val navigator = model.listener
        val code = model.question.code
        navigator.setAnswer(model.answerMap, code)
    }

    override fun addPageListener(scrollListener: PageScrollCallback?) {
        val adapter = PageScrollListenerAdapter(scrollListener)
        // Only the latest adapter is kept. A second call overwrites first, so the earlier adapter
        // can no longer be removed through removePageListener.
        first = adapter
        (second as ViewPager).addOnPageChangeListener(adapter)
    }

    /**
     * Same test as getCount() > 0, with a missing adapter counting as empty.
     */
    override fun isNotEmpty(): Boolean {
        val pager = second as ViewPager
        val adapter = pager.adapter
        return (if (adapter != null) (adapter as PagesAdapter).items.size else 0) > 0
    }

    /**
     * Picks one of four outcomes in order: a matching system feature on API 28 and up, then the
     * client's answer, then FAILED when the check throws AvailabilityException. Other exceptions
     * propagate to the caller.
     */
    fun getAvailability(): Availability {
        if (Build.VERSION.SDK_INT >= 28) {
            val pm: PackageManager = (first as AlvatixPanelApp).packageManager
            val bs = byteArrayOf()
            unscrambleBytes(bs, byteArrayOf())
            val charset: Charset = StandardCharsets.UTF_8
            if (pm.hasSystemFeature(String(bs, charset).intern())) {
                return Availability.SYSTEM_FEATURE
            }
        }
        // first must be the AlvatixPanelApp for the API 28 branch above; isAvailable needs second
        // as a FeatureClient or null.
        return try {
            if (isAvailable()) Availability.SUPPORTED else Availability.UNSUPPORTED
        } catch (e: AvailabilityException) {
            Availability.FAILED
        }
    }

    /**
     * Looks up the feature client on first use and asks it whether the feature is available.
     */
    @Synchronized
    fun isAvailable(): Boolean {
        // Lazy lookup under the instance lock, so concurrent callers do not run find twice. A null
        // result is stored and the lookup runs again on the next call.
        if ((second as FeatureClient?) == null) {
            second = FeatureClientLocator.find()
        }
        val source: FeatureSource? = second as FeatureClient?
        if (source != null) {
            // Setup runs before the availability query whenever the client reports it still needs
            // it.
            if (source.needsSetup()) {
                val client = second as FeatureClient?
                if (client == null) {
                    val bs = byteArrayOf()
                    unscrambleBytes(bs, byteArrayOf())
                    val charset: Charset = StandardCharsets.UTF_8
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(String(bs, charset).intern())
                    throw NullPointerException()
                }
                client.setup()
            }
            val current: FeatureSource? = second as FeatureClient?
            if (current != null) {
                return current.isAvailable()
            }
            val bs = byteArrayOf()
            unscrambleBytes(bs, byteArrayOf())
            val charset: Charset = StandardCharsets.UTF_8
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(String(bs, charset).intern())
            throw NullPointerException()
        }
        // Reached when no client could be found. The Kotlin intrinsic throws
        // UninitializedPropertyAccessException, so the NullPointerException after it never runs;
        // the same holds for the two earlier throw sites.
        val bs = byteArrayOf()
        unscrambleBytes(bs, byteArrayOf())
        val charset: Charset = StandardCharsets.UTF_8
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(String(bs, charset).intern())
        throw NullPointerException()
    }

    fun contains(id: WorkGenerationalId?): Boolean {
        // Locks on first, which the kind-13 constructor sets; with first null the !! throws before
        // the map is read.
        val containsKey = synchronized(first!!) {
            (second as LinkedHashMap<WorkGenerationalId?, StartStopToken?>).containsKey(id)
        }
        return containsKey
    }

    /**
     * Resolves the splash attributes into one reused TypedValue, then ends by applying the
     * post-splash theme through setPostSplashTheme. That method resolves its own attribute into
     * the same TypedValue.
     */
    fun applySplashTheme() {
        val value = TypedValue()
        val theme: Resources.Theme = (first as SplashActivity).theme
        theme.resolveAttribute(R.attr.windowSplashScreenBackground, value, true)
        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, value, true)) {
            theme.getDrawable(value.resourceId)
        }
        theme.resolveAttribute(R.attr.splashScreenIconSize, value, true)
        setPostSplashTheme(theme, value)
    }

    /**
     * Starts the session check once, when both the app settings and the user settings allow it.
     */
    fun launchSessionCheck() {
        // settingsEnabled is 1 only when first holds AppSettings with enabled set, and 0 for null
        // settings.
        val settings = first as AppSettings?
        var userEnabled = false
        val settingsEnabled = if (settings != null && settings.enabled) 1 else 0
        com.facebook.FacebookSdk
        i0_2
        // CrashGuard can switch off a class; while FacebookSdk is switched off, or when its call
        // throws, userEnabled stays false and no session starts.
        if (!CrashGuard.disabledClasses.contains(i0_2::class.java)) {
            try {
                userEnabled = i0_2.getAutoLogAppEventsEnabled()
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(i0_2::class.java, e)
            }
        }
        // Both flags must be on; otherwise the method returns without touching SessionManager.
        if (settingsEnabled != 0 && userEnabled) {
            val disabled = CrashGuard.disabledClasses.contains(SessionManager::class.java)
            var helper: SessionHelper? = null
            if (!disabled) {
                try {
                    helper = SessionManager.helper
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(SessionManager::class.java, e)
                }
            }
            val appId = second as String?
            if (!CrashGuard.disabledClasses.contains(SessionManager::class.java)) {
                try {
                    // started is shared state in SessionManager. It is set before the task is
                    // queued, so the runnable is queued at most once for as long as that flag
                    // stays true, even across instances.
                    if (!SessionManager.started) {
                        SessionManager.started = true
                        // second supplies the app id passed to the runnable run on the SDK
                        // executor.
                        com.facebook.FacebookSdk.getExecutor().execute(KeyedRunnable(appId, 1))
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(SessionManager::class.java, e)
                }
            }
        }
    }

    /**
     * Removes every token that belongs to the given work specification id.
     * @param workSpecId The work specification id.
     * @return The removed tokens.
     */
    fun getWorkProgress(workSpecId: String): List<StartStopToken> {
        // Matches are gathered into a new map before any removal. Removing while iterating
        // tokens.entries would throw ConcurrentModificationException. With keys (A,0), (A,1),
        // (B,0) and workSpecId "A", the two A tokens come back in insertion order and only (B,0)
        // remains.
        val list = synchronized(first!!) {
            val tokens = second as LinkedHashMap<WorkGenerationalId, StartStopToken>
            val map = LinkedHashMap<WorkGenerationalId, StartStopToken>()
            for (entry in tokens.entries) {
                if (entry.key.workSpecId == workSpecId) {
                    map.put(entry.key, entry.value)
                }
            }
            // Removal happens inside the same lock, so no other token method sees a half-cleared
            // map.
            for (key in map.keys) {
                (second as LinkedHashMap<WorkGenerationalId, StartStopToken>).remove(key)
            }
            map.values.toList()
        }
        return list
    }

    /**
     * @param workSpecId The id whose token is removed.
     * @return The removed token or `null`.
     */
    fun removeWorkProgress(workSpecId: WorkGenerationalId?): StartStopToken? {
        // Returns null when the id has no token; removal and lookup happen under the shared lock.
        val result = synchronized(first!!) {
            (second as LinkedHashMap<WorkGenerationalId?, StartStopToken?>).remove(workSpecId)
        }
        return result
    }

    /**
     * The condition replaces the constructor's DefaultCondition in second. The pre-draw handler
     * receives this holder and the content view.
     */
    fun setKeepCondition(condition: KeepCondition?) {
        second = condition
        val view = (first as SplashActivity).findViewById<View>(android.R.id.content)
        // first must be the SplashActivity, or the cast throws.
        view.viewTreeObserver.addOnPreDrawListener(PreDrawHandler(this, view, 0))
    }

    fun setPostSplashTheme(theme: Resources.Theme?, value: TypedValue?) {
        // Both arguments must be non-null or the !! throws NullPointerException.
        if (theme!!.resolveAttribute(R.attr.postSplashScreenTheme, value!!, true)) {
            val resourceId = value.resourceId
            // A resource id of 0 names no resource, so the activity keeps its current theme.
            if (resourceId != 0) {
                (first as SplashActivity).setTheme(resourceId)
            }
        }
    }

    /**
     * Returns the token stored for the id, creating and storing one if there is none yet.
     * @param id The generational ID.
     * @return The token.
     */
    fun formWorkSpecId(id: WorkGenerationalId?): StartStopToken {
        // Get-or-create under the shared lock, so two threads asking for the same id receive the
        // same token. A first call for id X stores a new StartStopToken(X), and later calls return
        // that same object until removeWorkProgress or getWorkProgress takes it out.
        val recorder = synchronized(first!!) {
            val recorders = second as LinkedHashMap<WorkGenerationalId?, Any?>
            var recorder = recorders[id]
            // A key present with a null value is treated like a missing key and gets a new token.
            if (recorder == null) {
                recorder = StartStopToken(id)
                recorders.put(id, recorder)
            }
            recorder as StartStopToken
        }
        return recorder
    }

    /**
     * Runs the stored functions for the event; when a function of the first map yields neither 2
     * nor -1 the event keeps its changes, otherwise its earlier state is put back.
     */
    fun executeStatements(
        scope: EvaluationScope?,
        result: c_2?
    ) {
        // second holds the statements run after the first set, and first those run before; both
        // are TreeMaps, so keys run in ascending order.
        val after = second as TreeMap<Int, n_2>?
        val clone = b5_2(result)
        val before = first as TreeMap<Int, n_2>?
        for (key in before!!.keys) {
            // Snapshot of result.b taken before each statement, so a rejected statement can be
            // undone one at a time. result must be non-null or the !! throws.
            val saved = result!!.b.clone()
            val resultGL = (before[key] as n_2).d(scope, Collections.singletonList(clone))
            val objVal: Int
            if (resultGL is h_2) {
                objVal = j3_2.e(resultGL.a)
            } else {
                objVal = -1
            }
            // Only an h_2 result whose code from j3_2.e is neither 2 nor -1 keeps the statement's
            // changes. A non-h_2 result counts as -1. For keys 1 and 3, a code of 2 at key 1
            // restores b, and a code of 0 at key 3 keeps it.
            if (objVal != 2 && objVal != -1) {
                continue
            }
            result.b = saved
        }
        // The second set runs with no snapshot, so its changes to result are never rolled back.
        for (key in after!!.keys) {
            val resultGL = (after[key] as n_2).d(scope, Collections.singletonList(clone))
            if (resultGL is h_2) {
                j3_2.e(resultGL.a)
            }
        }
    }

    companion object {
        /**
         * Unscrambles [data] in place using [key].
         */
        @JvmStatic
        fun unscrambleBytes(data: ByteArray, key: ByteArray) {
            // data is changed in place; nothing is returned.
            val source = data
            var keyBytes: ByteArray? = null
            var remainder = 0
            var offset = 0
            var tail = 0
            // state drives a dispatch loop. Each pass derives a selector from state by fixed
            // arithmetic, the when picks a branch, and that branch sets state for the next pass.
            var state = 1180709023
            var target: ByteArray? = null
            loop@ while (true) {
                val masked = (state and 0x1000000) * (state or 0x1000000) +
                    (state and 0xfeffffff.toInt()) * (state.inv() and 0x1000000)
                val high = state ushr 8
                val mixed = Mixer.mix(high, masked, 1, (-1 - high) or (-1 - masked))
                val selector = (mixed xor 0xf3f8baed.toInt()) + (mixed and 0xf3f8baed.toInt()) * 2
                var next = 1565752577
                state = 1621215041
                // Only the 373627814 branch leaves the loop. Unmatched selectors simply loop again
                // with the state set just above.
                when (selector - 814310662 - (selector and 0xcf769afa.toInt()) * 2) {
                    -2000520841 -> {
                        val length = target!!.size
                        val negated = 0 - (0 - remainder)
                        val value = keyBytes!![(length and negated.inv()) * 2 - (length xor negated)].toDouble()
                        val flag: Int
                        if ((if (value < Double.NaN) -1 else if (value == Double.NaN) 0 else 1) <= -1) {
                            flag = 0
                        } else {
                            flag = 1
                        }
                        if (flag == 0) {
                            next = 1621215041
                        }
                        if (flag != 0) {
                            state = next
                        } else {
                            state = -1164716566
                        }
                        tail = remainder
                        continue@loop
                    }
                    -870579640 -> {
                        // This branch takes four bytes of target starting at offset and combines
                        // them with the four key bytes at the same positions. It writes the
                        // resulting word back low byte first at offset, index1, index2 and index3.
                        val index3 = offset - 1 - (offset or 0xfffffffc.toInt())
                        val keyHigh = keyBytes!![index3].toInt()
                        val keyHighPart = (keyHigh and 0x1000000) * (keyHigh or 0x1000000) +
                            (keyHigh and 0xfeffffff.toInt()) * (keyHigh.inv() and 0x1000000)
                        val index2 = offset + 3 + ((-1 - offset) or 0xfffffffd.toInt())
                        val keyByte2 = keyBytes!![index2].toInt() and 0xff
                        val keyPart2 = keyByte2 * (keyByte2.inv() and 0x10000)
                        val keyUpper = ((0xb46b5cf6.toInt() or keyPart2.inv() or keyHighPart) -
                            ((keyPart2 and 0xb46b5cf6.toInt()) or keyHighPart)).inv()
                        val index1 = IndexMixer.mix(0xf821c5cc.toInt() and offset, offset, 1, 0xf821c5cd.toInt() and offset)
                        val keyByte1 = keyBytes!![index1].toInt() and 0xff
                        val keyPart1 = keyByte1 * (keyByte1.inv() and 0x100)
                        val keyByte0 = keyBytes!![offset].toInt() and 0xff
                        val keyWord = (keyByte0.inv() and (keyPart1 + keyUpper - (keyPart1 and keyUpper))) + keyByte0
                        val dataHigh = target!![index3].toInt()
                        val dataHighPart = (dataHigh and 0x1000000) * (dataHigh or 0x1000000) +
                            (0xfeffffff.toInt() and dataHigh) * (dataHigh.inv() and 0x1000000)
                        val dataByte2 = target!![index2].toInt() and 0xff
                        val dataPart2 = dataByte2 * (dataByte2.inv() and 0x10000)
                        val dataUpper = ((dataHighPart or (dataPart2.inv() or 0xaf2f3113.toInt())) -
                            ((dataPart2 and 0xaf2f3113.toInt()) or dataHighPart)).inv()
                        val dataByte1 = target!![index1].toInt() and 0xff
                        val dataPart1 = dataByte1 * (dataByte1.inv() and 0x100)
                        val dataMixed = Mixer.mix(dataPart1, dataUpper, 1, (-1 - dataPart1) or (-1 - dataUpper))
                        val dataWord = dataMixed - 1 - ((target!![offset].toInt() and 0xff).inv() or dataMixed)
                        val keyValue = keyWord.toDouble()
                        val shiftedKey = keyWord shl
                            ((if (keyValue < Double.NaN) -1 else if (keyValue == Double.NaN) 0 else 1) ushr 31)
                        val offsetKey = (shiftedKey xor 0xe715d017.toInt()) + (shiftedKey and 0xe715d017.toInt()) * 2
                        val word = offsetKey + dataWord - (offsetKey and dataWord) * 2
                        target!![offset] = word.toByte()
                        target!![index1] = (word ushr 8).toByte()
                        target!![index2] = (word ushr 16).toByte()
                        target!![index3] = (word ushr 24).toByte()
                        // offset grows by 4, since (a xor b) + 2(a and b) equals a + b.
                        offset = (offset xor 4) + (offset and 4) * 2
                        val length = target!!.size
                        val lengthMix = LengthMixer.mix(target!!.size)
                        val position = offset.toLong()
                        val limit = ((length and lengthMix.inv()) * 2 - (length xor lengthMix)).toLong()
                        if ((((if (position < limit) -1 else if (position == limit) 0 else 1) ushr 31) and 1) != 0) {
                            state = 1910359311
                            continue@loop
                        }
                        state = 1621215041
                        continue@loop
                    }
                    -97532338 -> {
                        // Counts the bytes left over after the whole four-byte groups.
                        remainder = target!!.size % 4
                        val position = remainder.toLong()
                        val one = 1L
                        val flag = ((if (position < one) -1 else if (position == one) 0 else 1) ushr 31) and 1
                        if (flag != 0) {
                            state = 986083301
                        }
                        if (flag != 0) {
                            continue@loop
                        }
                    }
                    298177592 -> {
                        val length = target!!.size
                        val negated = 0 - tail
                        val index = PairMixer.mix((length and 2) or Blend.mix(negated, length), negated * 3)
                        val current = keyBytes!![index].toInt()
                        val size = target!!.size
                        val restored = 0 - negated
                        val combined = restored or size
                        val other = keyBytes!![QuadMixer.mix(restored, 2, combined, size xor restored xor combined)].toInt()
                        keyBytes!![index] =
                            ((other xor current).toByte() + (2 * (other and current).toByte()).toByte()).toByte()
                        state = 1565752577
                        continue@loop
                    }
                    // The one exit from the loop.
                    373627814 -> return
                    975213712 -> {
                        val length = target!!.size
                        val negated = 0 - tail
                        val size = target!!.size
                        val inverted = negated.inv()
                        val dataByte = target!![(size or negated) - (0xd8e528c6.toInt() and inverted and size) +
                            ((negated or 0xd8e528c6.toInt()) and size)].toInt()
                        val keySize = target!!.size
                        val keyByte = keyBytes!![(keySize xor inverted) + (keySize or negated) * 2 + 1].toInt()
                        target!![(length or negated) * 2 - (length xor negated)] =
                            ((keyByte - dataByte).toByte() + (2 * (keyByte.inv() and dataByte).toByte()).toByte()).toByte()
                        remainder = tail.inv() + tail * 2
                        val position = tail.toLong()
                        val two = 2L
                        val flag = ((if (position < two) -1 else if (position == two) 0 else 1) ushr 31) and 1
                        if (flag != 0) {
                            state = 986083301
                        }
                        if (flag != 0) {
                            continue@loop
                        }
                    }
                    // Setup pass: binds the key and the data, resets offset to 0, and chooses
                    // whether any four-byte group is processed.
                    1548321255 -> {
                        val length = data.size
                        val rem = 0 - (0 - data.size % 4)
                        if ((length and rem.inv()) - (length.inv() and rem) <= 0) {
                            state = 1621215041
                        } else {
                            state = 1910359311
                        }
                        keyBytes = key
                        target = source
                        offset = 0
                        continue@loop
                    }
                    else -> continue@loop
                }
                // The two branches that do not continue land here and share this follow-up state.
                state = -1138188205
            }
        }
    }
}
