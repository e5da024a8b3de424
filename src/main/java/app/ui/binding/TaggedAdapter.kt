/*
 * Turns one object into many different callbacks: the `kind` number picks the behaviour and
 * `target` holds the object each callback works on. Every override casts `target` (and sometimes
 * the argument) to the type its kind expects, so a mismatched pair fails with a ClassCastException
 * at call time rather than at construction. Behaviours include menu routing, inverse data binding,
 * connection-state updates guarded by the coordinator's lock, stream-to-file encoding with a
 * pooled buffer, UPC-A encoding, loader building and page advancing. The single-`kind` constructor
 * builds its own `target` through the companion object.
 */
package app.ui.binding

import android.app.Service
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.actionMenuView
import androidx.appcompat.widget.itemClickListener
import androidx.appcompat.widget.menuBuilderCallback
import androidx.appcompat.widget.menuHost
import androidx.appcompat.widget.menuItemClickListener
import androidx.appcompat.widget.providers
import com.google.android.material.navigation.itemSelectedListener
import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.core.view.MenuProvider as s0_2
import androidx.lifecycle.z0_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import app.access.ViewCommand
import app.barcode.CodeWriter
import app.barcode.common.BitGrid
import app.barcode.linear.EanCodeWriter
import app.common.ConnectResult
import app.compat.BindingCallback
import app.connection.ConnectionCoordinator
import app.connection.ConnectionListener
import app.events.FileStore
import app.flow.ValueCollector
import app.flow.ValueFlow
import app.flow.internal.CheckedCollector
import app.loading.DataEncoder
import app.loading.EncodeOptions
import app.loading.engine.JobListener
import app.loading.engine.LoadJob
import app.loading.executor.TaskExecutor
import app.loading.model.AssetResourceLoader
import app.loading.model.BoundedModelCache
import app.loading.model.FetcherFactory
import app.loading.model.Loader
import app.loading.model.LoaderFactory
import app.loading.model.LoaderRegistry
import app.loading.recycle.BufferPool
import app.loading.recycle.acquire
import app.loading.recycle.release
import app.loading.stream.UrlStreamLoader
import app.menu.MenuCallback
import app.menu.MenuTree
import app.metrics.MetricsLog
import app.metrics.MetricsService
import app.metrics.ResponseHandler
import app.metrics.ResponseListener
import app.os.AsyncHandlerFactory
import app.pager.PageAccessibility
import app.pool.PoolFactory
import app.survey.DropdownQuestionViewModel
import app.survey.PasswordQuestionItem
import app.tasks.SuccessListener
import app.tasks.SuccessRelay
import app.tasks.TaskSource
import app.text.FormatNames

import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.StreamAssetPathFetcher
import androidx.core.util.Pools.Pool as f0_2
import com.google.android.material.navigation.NavigationView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.util.EnumMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.coroutineContext

/**
 * Multipurpose adapter whose behaviour is selected by [kind]; [target] holds the object it works on.
 */
class TaggedAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : InverseBindingListener,
    SwipeRefreshLayout.OnRefreshListener,
    MenuCallback,
    BindingCallback,
    ValueFlow,
    PoolFactory,
    ViewCommand,
    ResponseListener,
    CodeWriter,
    LoaderFactory,
    FetcherFactory,
    DataEncoder,
    ConnectionListener,
    SuccessListener {
    /**
     * Lets the companion build the target from the kind alone; for example, `TaggedAdapter(27)`
     * gets a nested `TaggedAdapter(22)` whose own target is a `BoundedModelCache(500L)`.
     */
    constructor(kind: Int) : this(createTarget(kind), kind)
    /**
     * Wraps a suspending block as kind 13, which `runCoroutine` later casts back and invokes.
     */
    constructor(block: suspend (ValueCollector) -> Unit) : this(block, 13)

    /**
     * Requires `target` to be a Service. It gets the shared MetricsService for it, takes its log,
     * and passes that log to `MetricsService.ensureReady` before returning it.
     */
    fun createController(): MetricsLog =
        MetricsService
            .getInstance(
                target as Service,
                null,
                null,
            ).log.also(MetricsService::ensureReady)

    private fun discard(menu: MenuTree) =
        Unit

    /**
     * Kind 21 reads assets through the AssetManager with this adapter as its fetcher factory. Kind
     * 23 reads Resources and delegates to the registry's Uri-to-ParcelFileDescriptor loader. Every
     * other kind wraps a nested TaggedAdapter in a UrlStreamLoader, so `target` must itself be a
     * TaggedAdapter, as kind 27 produces.
     */
    override fun buildLoader(registry: LoaderRegistry): Loader =
        when (kind) {
            21 ->
                AssetResourceLoader(
                    0,
                    target as AssetManager,
                    this,
                )
            23 ->
                AssetResourceLoader(
                    target as Resources,
                    registry.build(
                        Uri::class.java,
                        ParcelFileDescriptor::class.java,
                    ),
                )
            else ->
                UrlStreamLoader(
                    target as TaggedAdapter,
                )
        }

    /**
     * Called back by the kind-21 loader above to open one asset path as a stream.
     */
    override fun createFetcher(
        manager: AssetManager,
        s: String,
    ): DataFetcher<*> =
        StreamAssetPathFetcher(manager, s)

    /**
     * Forwards every response argument unchanged, including nulls, to the target's handler.
     */
    override fun report(
        s: String?,
        i: Int,
        e: Throwable?,
        bs: ByteArray?,
        map: Map<*, *>?,
    ) {
        (target as ResponseHandler).handleResponse(s, i, e, bs, map)
    }

    /**
     * Records success and re-evaluates the coordinator's state while its lock is held, so this
     * cannot interleave with the other two connection callbacks.
     */
    override fun onConnected(bundle: Bundle?) {
        val coordinator = target as ConnectionCoordinator
        coordinator.lock.lock()
        try {
            coordinator.connectionResult = ConnectResult.RESULT_SUCCESS
            ConnectionCoordinator.checkState(coordinator)
        } finally {
            coordinator.lock.unlock()
        }
    }

    /**
     * Acts as a two-step toggle under the lock: an odd-numbered call marks a suspension as pending
     * and notifies the callbacks, and the next call clears the mark and runs the coordinator's
     * suspension handling with the same cause code.
     */
    override fun onConnectionSuspended(i: Int) {
        val coordinator = target as ConnectionCoordinator
        val lock = coordinator.lock
        lock.lock()
        try {
            when {
                // Second call in a row: the flag is reset first, so a later call starts the cycle
                // again.
                coordinator.suspendPending -> {
                    coordinator.suspendPending = false
                    ConnectionCoordinator.handleSuspension(coordinator, i)
                }
                else -> {
                    coordinator.suspendPending = true
                    coordinator.callbacks.onConnectionSuspended(i)
                }
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Same locked update as `onConnected`, but with whatever result the caller supplies.
     */
    override fun setConnectionResult(result: ConnectResult) {
        val coordinator = target as ConnectionCoordinator
        coordinator.lock.lock()
        try {
            coordinator.connectionResult = result
            ConnectionCoordinator.checkState(coordinator)
        } finally {
            coordinator.lock.unlock()
        }
    }

    /**
     * The result itself is only cast and is otherwise ignored; completion is signalled by
     * finishing the task of the relay's source.
     */
    override fun onSuccess(result: Any?) {
        val v =
            result as Void?
        ((target as SuccessRelay).source as TaskSource).task.finish()
    }

    /**
     * Kind 5 routes through the ActionMenuView's click listener to its Toolbar, kind 6 never
     * consumes the item, and every other kind hands it to the NavigationView's item-selected
     * listener; a missing listener counts as not handled.
     */
    override fun onMenuItemSelected(
        menu: MenuTree,
        item: MenuItem,
    ): Boolean =
        when (kind) {
            5 -> {
                val listener =
                    (target as ActionMenuView)
                        .itemClickListener
                // Without an item click listener the action menu reports the item as not handled.
                when (listener != null) {
                    true -> {
                        val toolbar = (listener as z0_2).b as Toolbar
                        val flag =
                            (
                                toolbar
                                    .menuHost
                                    .providers as CopyOnWriteArrayList<s0_2>
                            ).iterator().let {
                                // Menu providers get the item first; the toolbar's own listener only if none handled it.
                                var handled = false
                                while (it.hasNext()) {
                                    if (it.next().onMenuItemSelected(item)) {
                                        handled = true
                                        break
                                    }
                                }
                                handled ||
                                    toolbar.menuItemClickListener?.let { menuHost ->
                                        (
                                            menuHost
                                        ).onMenuItemClick(
                                            item,
                                        )
                                    } ?: false
                            }
                        flag.or(false)
                    }
                    else -> false
                }
            }
            // Kind 6 never claims the selection, so the menu framework goes on with its own
            // handling.
            6 -> false

            else ->
                (target as NavigationView).itemSelectedListener?.onNavigationItemSelected(item) == true
        }

    /**
     * Kind 6 lets every menu provider prepare the menu, but only when the toolbar has no action
     * menu view or its overflow menu is not showing. The toolbar's own menu-builder callback is
     * then notified in both cases. Kind 5 only forwards the mode change, and all other kinds do
     * nothing.
     */
    override fun onMenuModeChange(menu: MenuTree) {
        when (kind) {
            6 -> {
                val it = target as Toolbar

                when {
                    it.actionMenuView
                        ?.isOverflowMenuShowing
                        ?.not() ?: true ->
                        (it.menuHost.providers as CopyOnWriteArrayList<s0_2>).forEach { provider ->
                            provider.onPrepareMenu(menu)
                        }
                }
                it.menuBuilderCallback?.onMenuModeChange(menu)
            }

            5 ->
                (target as ActionMenuView).menuBuilderCallback?.onMenuModeChange(menu)
        }
    }

    /**
     * Copies the whole input stream into `file` and returns true, or false on any IOException. The
     * input stream is not closed here, so it stays with the caller.
     */
    override fun encode(
        o1: Any,
        file: File,
        options: EncodeOptions,
    ): Boolean {
        val inputStream = o1 as InputStream
        val pool = target as BufferPool
        // Borrows a buffer of at least 65536 bytes from the pool; it goes back in the finally
        // block on every path.
        val bArr = pool.acquire(ByteArray::class.java, 65536)
        var fileOutputStream: FileOutputStream? = null
        try {
            return try {
                fileOutputStream = FileOutputStream(file)
                while (true) {
                    val read = inputStream.read(bArr)
                    if (read != -1) {
                        fileOutputStream.write(bArr, 0, read)
                    } else {
                        // Closing inside the try lets a failing close still be reported as false;
                        // the second close in the finally block has no effect on an already closed
                        // FileOutputStream.
                        fileOutputStream.close()
                        break
                    }
                }
                true
            } catch (e: IOException) {
                when {
                    // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is
                    // enabled for this tag.
                    Log.isLoggable("StreamEncoder", 3) ->
                        Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
                }
                false
            }
        } finally {
            // Runs on success and failure alike so the file handle is released; errors from this
            // close are dropped because the result is already decided.
            fileOutputStream?.let { it ->
                try {
                    it.close()
                } catch (ignored: IOException) {
                }
            }
            pool.release(bArr)
        }
    }

    /**
     * Accepts only format value 15 and throws IllegalArgumentException for any other, naming the
     * rejected format. Accepted input gets a leading '0' before going to the EAN writer, so
     * "012345678905" becomes "0012345678905".
     */
    override fun encodeUpc(
        s: String?,
        i: Int,
        map: EnumMap<*, *>?,
    ): BitGrid =
        when {
            i.let {
                15 != it
            } ->
                throw IllegalArgumentException(
                    StringBuilder()
                        .append("Can only encode UPC-A, but got ")
                        .append(
                            FormatNames.nameOf(i),
                        ).toString(),
                )
            else ->
                (target as EanCodeWriter).encodeUpc(
                    StringBuilder()
                        .append('0')
                        .append(s)
                        .toString(),
                    8,
                    map,
                )
        }

    /**
     * Builds a load job from the file store's four executors, its two job listeners and its pool,
     * all taken from `target`.
     */
    override fun build(): Any =
        (target as FileStore).let {
            LoadJob(
                it.diskExecutor as TaskExecutor,
                it.sourceExecutor as TaskExecutor,
                it.unlimitedExecutor as TaskExecutor,
                it.animationExecutor as TaskExecutor,
                it.completeListener as JobListener,
                it.resourceListener as JobListener,
                it.pool as f0_2<*>,
            )
        }

    /**
     * Runs the stored block against a checked wrapper bound to the current coroutine context
     * instead of the raw collector.
     */
    override suspend fun runCoroutine(collector: ValueCollector) {
        val safeCollector =
            CheckedCollector(
                collector,
                coroutineContext,
            )
        try {
            (target as suspend (ValueCollector) -> Unit).invoke(
                safeCollector,
            )
        } finally {
            // Kept in finally so the wrapper is released even when the block throws or the
            // coroutine is cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Reads the current item from the view that was passed in, but moves the pager held by
     * `target`; at item 2 the target pager smooth-scrolls to 3. The result is always true, even
     * when the move is skipped.
     */
    override fun advancePage(view: View): Boolean =
        view.let {
            (
                it as ViewPager2
            ).currentItem.plus(1).let { next ->
                val pager = (target as PageAccessibility).pager as ViewPager2
                // Respects a pager whose swiping is disabled by leaving it where it is.
                if (pager.isUserInputEnabled) {
                    pager.setCurrentItem(next, true)
                }
            }
            true
        }

    /**
     * Copies the widget's current value back into the bound view model: kinds 0, 1 and 3-or-other
     * copy text, and kind 2 copies a spinner position. A null view model or field leaves the
     * change unrecorded.
     */
    override fun onChange() {
        when (kind) {
            0 ->
                (target as ResendEmailBinding).let {
                    val text = TextViewBindingAdapter.getTextString(it.emailInput)
                    it.viewModel?.email?.set(text)
                }
            1 ->
                (target as ChangePasswordBinding2).let {
                    val text = TextViewBindingAdapter.getTextString(it.button2)
                    it.model?.subtitle?.set(text)
                }
            2 ->
                (target as ProductCardBinding).let {
                    // The spinner is read from the binding's `boundModel` field and the position
                    // is written to `bindingTarget`.
                    val position = (it.boundModel as AppCompatSpinner).selectedItemPosition
                    (it.bindingTarget as DropdownQuestionViewModel?)?.selectedIndex?.set(position)
                }
            else ->
                (target as PasswordFormBinding).let {
                    val text = TextViewBindingAdapter.getTextString(it.passwordInput)
                    (it.viewModel as PasswordQuestionItem?)?.passwordText?.set(text)
                }
        }
    }

    /**
     * Kind 8: a pull on the product list loads the catalogue again.
     */
    override fun onRefresh() {
        (target as ProductListBinding).viewModel?.load()
    }

    companion object {
        /**
         * Kind 27 recurses into kind 22, so its target ends up being an adapter around the 500L
         * cache. Kind 20 yields a main-looper handler, and every unlisted kind gets
         * `EanCodeWriter(0)`.
         */
        private fun createTarget(kind: Int): Any =
            when (kind) {
                27 ->
                    TaggedAdapter(22)
                20 ->
                    Looper
                        .getMainLooper()
                        .let {
                            // From API 28 on, the public async factory is used directly.
                            when (Build.VERSION.SDK_INT >= 28) {
                                true -> AsyncHandlerFactory.createAsync(it)
                                else -> it.let(Companion::createHandler)
                            }
                        }
                22 ->
                    BoundedModelCache(500L)
                else ->
                    EanCodeWriter(0)
            }

        // Before API 28 the async Handler constructor is hidden, so it is reached through reflection.
        private fun createHandler(mainLooper: Looper): Handler =
            try {
                // Asks for the constructor taking Looper, Callback and a primitive boolean, then
                // calls it with no callback and `true`.
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType,
                    ).newInstance(mainLooper, null, true)
            } catch (e: IllegalAccessException) {
                // Any failure to reach or create the hidden constructor falls back to an ordinary
                // handler on the same looper.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(mainLooper)
            } catch (e: InstantiationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(mainLooper)
            } catch (e: NoSuchMethodException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(mainLooper)
            } catch (e: InvocationTargetException) {
                // An exception thrown by the constructor itself is not swallowed: runtime
                // exceptions and errors are rethrown as they are, and any other cause is wrapped
                // in a RuntimeException.
                e.cause
                    .let {
                        if (it is RuntimeException) {
                            throw it
                        } else if (it is Error) {
                            throw it
                        }
                        throw RuntimeException(it)
                    }
            }
    }
}
