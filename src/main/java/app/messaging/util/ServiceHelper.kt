/*
 * Packs many unrelated roles into one class: each constructor sets kind and fills the two untyped
 * slots first and second, and each method casts those slots to the types its matching constructor
 * stored. Calling a method on an instance built for another role therefore fails with
 * ClassCastException. Roles include a WorkDatabase preference store, a Retrofit call adapter,
 * gradient colour stops, an emoji-aware EditText, a messenger binder, a bucketed decoder registry,
 * a ViewPager2 attachment, value flows, and live data paired with a result future. Only collect
 * reads kind after construction, and only addOnPageChangeListener reassigns first.
 */
package app.messaging.util

import aborts.AbortException
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import bitmaps.BitmapWriter
import bitmaps.PooledBitmapResource
import callbacks.PageChangeCallback
import collectors.TransformingCollector
import collectors.ValuePredicate
import com.google.android.gms.internal.measurement.b3_2
import com.google.android.gms.internal.measurement.c3_2
import com.google.android.gms.internal.measurement.i3_2
import continuation.ExecutionContext
import datasource.DataClient
import datasource.ValueTransform
import emoji.EmojiFactory
import emoji.EmojiTextWatcher
import encoding.EncodeOptions
import encoding.ResourceWriter
import errors.ErrorResumeFunction
import events.EventSource
import factories.InstanceFactory
import flows.ValueCollector
import flows.ValueFlow
import flows.WhileCollector
import futures.ResultFuture
import inject.InstanceProvider
import io.reactivex.Observable
import ipc.CompatMessengerWrapper
import java.io.File
import java.lang.reflect.Type
import listeners.PageChangeListener
import observers.SourceObserver
import pager.PagerAttachable
import pool.BitmapPoolHandle
import registry.DecoderEntry
import repository.DataRepository
import resources.ResourceHandle
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import sqlite.BoundQuery
import state.OperationState
import upstream.UpstreamFlow
import work.FailureState
import work.SuccessState
import work.WorkOperation

/**
 * Multi-purpose helper; [kind] selects which role an instance plays and
 * how [first] and [second] are interpreted.
 */
class ServiceHelper : CallAdapter<Any?, Any?>, PagerAttachable, ValueFlow, InstanceFactory, WorkOperation, ResourceWriter {
    /**
     * Records which constructor built the instance; collect branches on 6 versus any other value.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable because addOnPageChangeListener replaces it with the newest callback.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        // No check ties first and second to kind; the caller must pass values the later methods
        // can cast.
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * first stays null here, which removeOnPageChangeListener tolerates until a callback is added.
     */
    constructor(second: Any?, kind: Int) {
        this.kind = kind
        this.second = second
    }

    /**
     * Exactly one of first or second ends non-null: a plain Messenger for the platform descriptor,
     * or the compat wrapper for the other accepted one.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 12
        val interfaceDescriptor = binder.interfaceDescriptor
        if ("android.os.IMessenger" == interfaceDescriptor) {
            first = Messenger(binder)
            second = null
        } else {
            if ("com.google.android.gms.iid.IMessengerCompat" != interfaceDescriptor) {
                val s = interfaceDescriptor.toString()
                Log.w(
                    "MessengerIpcClient",
                    if (s.length != 0) "Invalid interface descriptor: " + s else "Invalid interface descriptor: "
                )
                // Any other descriptor is logged and rejected, so no instance exists for it.
                throw RemoteException()
            }
            second = CompatMessengerWrapper(binder)
            first = null
        }
    }

    /**
     * Stores the controller in second and a fresh HashSet in first; the observer registered on
     * source receives this instance.
     */
    constructor(source: EventSource, controller: Controller) {
        kind = 10
        second = controller
        source.addObserver(SourceObserver(this, 0))
        first = HashSet<Any?>()
    }

    /**
     * For 14, markState must run after both slots are set because it casts both; any other kind
     * gets an empty bucket-name list and bucket map for the registry methods.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            14 -> {
                first = MutableLiveData<Any?>()
                second = ResultFuture()
                markState(WorkOperation.IN_PROGRESS)
            }
            else -> {
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * The insert adapter wraps the same database, so inserts and reads hit one store.
     */
    constructor(db: WorkDatabase) {
        kind = 0
        first = db
        second = PreferenceInsertAdapter(db)
    }

    constructor(retrofit: Retrofit, delegate: CallAdapter<*, *>) {
        kind = 1
        second = retrofit
        first = delegate
    }

    /**
     * positions must be at least as long as colors and hold Float values; colors [red, blue] with
     * [0.2, 0.8] give two stops at those offsets.
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        kind = 7
        val size = colors.size
        first = IntArray(size)
        second = FloatArray(size)
        for (i in 0 until size) {
            (first as IntArray)[i] = colors[i] as Int
            (second as FloatArray)[i] = positions[i] as Float
        }
    }

    /**
     * Two stops spread evenly, at 0 and 1.
     */
    constructor(startColor: Int, endColor: Int) {
        kind = 7
        first = intArrayOf(startColor, endColor)
        second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * The centre colour sits at 0.5.
     */
    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 7
        first = intArrayOf(startColor, centerColor, endColor)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(editText: EditText) {
        kind = 9
        first = editText
        second = EmojiTextWatcher(editText)
        editText.addTextChangedListener(second as TextWatcher)
        // Double-checked under EmojiFactory.LOCK so the shared factory is built once; a failed
        // class lookup is ignored and leaves watcherClass unset.
        if (EmojiFactory.instance == null) {
            synchronized(EmojiFactory.LOCK) {
                if (EmojiFactory.instance == null) {
                    val factory = EmojiFactory()
                    try {
                        EmojiFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            EmojiFactory::class.java.classLoader
                        )
                    } catch (ignored: Throwable) {
                    }
                    // Published only after the lookup has been tried, so other threads never see a
                    // factory whose lookup is still pending.
                    EmojiFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(EmojiFactory.instance)
    }

    /**
     * data must be a ResourceHandle holding a BitmapDrawable; its bitmap is paired with the pool
     * handle in first and written by the BitmapWriter in second.
     */
    override fun encode(data: Any?, file: File, options: EncodeOptions): Boolean {
        val resource = data as ResourceHandle
        return (second as BitmapWriter).encode(
            PooledBitmapResource((resource.get() as BitmapDrawable).bitmap, first as BitmapPoolHandle),
            file,
            options
        )
    }

    /**
     * Only Observable results get onErrorResumeNext with an ErrorResumeFunction bound to this; any
     * other adapted type yields null.
     */
    override fun adapt(call: Call<Any?>): Any? {
        val delegate = first as CallAdapter<Any?, Any?>
        if (delegate.adapt(call) is Observable<*>) {
            return (delegate.adapt(call) as Observable<Any?>).onErrorResumeNext(ErrorResumeFunction(this, 1))
        }
        return null
    }

    /**
     * Returns null when no row matches or long_value is NULL; the cursor and bound query are
     * released in finally even if reading throws.
     */
    fun getLongPreference(str: String?): Long? {
        val db = first as WorkDatabase
        val query = BoundQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        query.bindString(1, str)
        db.assertNotSuspendingTransaction()
        val cursor = db.query(query)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            query.release()
        }
    }

    override fun getEncodeStrategy(options: EncodeOptions): Int {
        // The same value is returned whatever the options.
        return 2
    }

    /**
     * Bucket names are appended once, in first-use order; the returned list is the live stored
     * one, so entries added to it later are seen by getResourceClasses.
     */
    @Synchronized
    fun getOrAddEntryList(bucket: String): MutableList<Any?> {
        if (!(first as ArrayList<String>).contains(bucket)) {
            (first as ArrayList<String>).add(bucket)
        }
        var list = (second as HashMap<String, MutableList<Any?>>)[bucket]
        if (list == null) {
            list = ArrayList()
            (second as HashMap<String, MutableList<Any?>>)[bucket] = list
        }
        return list
    }

    /**
     * An entry matches when its dataClass is a supertype of dataClass and its resourceClass a
     * subtype of resourceClass; with an entry (Object, Bitmap), asking for (String, Object) yields
     * Bitmap once, however many buckets hold it.
     */
    @Synchronized
    fun getResourceClasses(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Class<*>> {
        val list = ArrayList<Class<*>>()
        for (bucket in first as ArrayList<String>) {
            val entries = (second as HashMap<String, List<DecoderEntry>>)[bucket] ?: continue
            for (entry in entries) {
                if (entry.dataClass.isAssignableFrom(dataClass) &&
                    resourceClass.isAssignableFrom(entry.resourceClass) &&
                    !list.contains(entry.resourceClass)
                ) {
                    list.add(entry.resourceClass)
                }
            }
        }
        return list
    }

    fun insertPreference(preference: Preference) {
        val db = first as WorkDatabase
        db.assertNotSuspendingTransaction()
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        db.beginTransaction()
        try {
            (second as PreferenceInsertAdapter).insert(preference)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Builds a new repository on each call from the providers' current values.
     */
    override fun get(): Any {
        val client = (first as InstanceProvider).get() as DataClient
        val context = (second as InstanceProvider).get() as ExecutionContext
        return DataRepository(client, context)
    }

    /**
     * Reports 0 while the pager has no adapter.
     */
    override fun getCount(): Int {
        val adapter = (second as ViewPager2).adapter
        if (adapter != null) {
            return adapter.itemCount
        }
        return 0
    }

    override fun getCurrentItem(): Int {
        return (second as ViewPager2).currentItem
    }

    override fun setCurrentItem(item: Int) {
        val viewPager = second as ViewPager2
        viewPager.currentItem = item
    }

    /**
     * Unregisters only the callback stored last; first is not cleared, so a repeated call
     * unregisters the same callback again.
     */
    override fun removeOnPageChangeListener() {
        val callback = first as PageChangeCallback?
        if (callback != null) {
            (second as ViewPager2).unregisterOnPageChangeCallback(callback)
        }
    }

    override suspend fun collect(collector: ValueCollector) {
        // Kind 6 transforms values; every other kind stops collection once the predicate rejects a
        // value.
        when (kind) {
            // Forwards every value through the transform held in [second].
            6 -> (first as i3_2).k(TransformingCollector(collector, second as ValueTransform))
            else -> {
                // Collects upstream until the predicate stops it by aborting with its own collector.
                val upstream = first as UpstreamFlow
                val whileCollector = WhileCollector(second as ValuePredicate, collector)
                try {
                    upstream.collect(whileCollector)
                } catch (e: AbortException) {
                    // The identity check rethrows aborts raised for other collectors, so only this
                    // collector's own stop is swallowed.
                    if (e.owner !== whileCollector) {
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Live data always gets the state, posted asynchronously; success completes the future with
     * the state, failure completes it with the state's throwable, and any other state touches only
     * live data.
     */
    fun markState(state: OperationState) {
        (first as MutableLiveData<Any?>).postValue(state)
        if (state is SuccessState) {
            (second as ResultFuture).set(state)
            return
        }
        if (state is FailureState) {
            (second as ResultFuture).setException(state.throwable)
        }
    }

    /**
     * Only the newest callback is kept in first, so removeOnPageChangeListener can detach just
     * that one.
     */
    override fun addOnPageChangeListener(listener: PageChangeListener) {
        val callback = PageChangeCallback(listener)
        first = callback
        (second as ViewPager2).registerOnPageChangeCallback(callback)
    }

    /**
     * False when the pager has no adapter as well as when it has no items.
     */
    override fun isNotEmpty(): Boolean {
        val viewPager = second as ViewPager2
        val adapter = viewPager.adapter
        return (adapter?.itemCount ?: 0) > 0
    }

    /**
     * Looks up key from first's Context content resolver, consulting and filling the HashMap
     * c3_2.e under the c3_2 class lock, while the query itself runs outside the lock.
     */
    fun querySetting(): Any? {
        val provider = first as i3_2
        val key = second as String
        val contentResolver = (provider.b as Context).contentResolver
        val uri: Uri = c3_2.a
        var s: String? = null
        var version: Any? = null
        synchronized(c3_2::class.java) {
            val cache = c3_2.e
            // First use creates the map and registers a content observer; later, if c3_2.d was
            // set, getAndSet clears it so the maps reset once and c3_2.j gets a new object.
            if (cache == null) {
                c3_2.d.set(false)
                c3_2.e = HashMap()
                c3_2.j = Any()
                contentResolver.registerContentObserver(c3_2.a, true, b3_2(null, 0))
            } else if (c3_2.d.getAndSet(false)) {
                c3_2.e.clear()
                c3_2.f.clear()
                c3_2.g.clear()
                c3_2.h.clear()
                c3_2.i.clear()
                c3_2.j = Any()
            }
            version = c3_2.j
            // A present key returns at once, including a stored null, without querying.
            if (c3_2.e.containsKey(key)) {
                val cached = c3_2.e.get(key) as String?
                if (cached != null) {
                    s = cached
                }
                return s
            }
            val length = c3_2.k.size
        }
        // The key is passed as the only selection argument; a null cursor returns null and stores
        // nothing.
        val cursor = contentResolver.query(c3_2.a, null, null, arrayOf(key), null) ?: return null
        try {
            if (cursor.moveToFirst()) {
                var string = cursor.getString(1)
                if (string != null && string.equals(null)) {
                    string = null
                }
                synchronized(c3_2::class.java) {
                    // Stored only if c3_2.j is still the object read before the query, so a value
                    // read across a reset is returned but not kept.
                    if (version === c3_2.j) {
                        c3_2.e.put(key, string)
                    }
                    return string ?: s
                }
            }
            synchronized(c3_2::class.java) {
                if (version === c3_2.j) {
                    // A missing row stores null, so later calls for that key skip the query until
                    // the next reset.
                    c3_2.e.put(key, null)
                }
            }
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Reports the wrapped adapter's response type unchanged.
     */
    override fun responseType(): Type {
        return (first as CallAdapter<*, *>).responseType()
    }
}
