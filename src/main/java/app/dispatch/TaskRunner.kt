/*
 * Runs one of many unrelated jobs from a single Runnable. The constructor pairs a target object
 * with an integer type, and run() switches on that type, casts target to the class the job expects
 * and acts on it, so a type given the wrong target fails with ClassCastException. Several branches
 * post the same runner again, to a view's animation queue, a delayed post or an executor, so one
 * instance can run many times. Many branches first do nothing if ErrorReporter.suppressed contains
 * this runner, and send any Throwable to ErrorReporter.report instead of letting it escape.
 * getInvalidatedTableIds serves type 11 and flushSession serves type 27.
 */
package app.dispatch

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.content.Context
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.databinding.ViewDataBinding
import androidx.databinding.WeakListener
import androidx.lifecycle.b0_2
import com.bumptech.glide.n_2
import com.facebook.e_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import app.analytics.AnalyticsTracker
import app.collect.IntSet
import app.collect.Sets
import app.db.InvalidationTracker
import app.db.RawQuery
import app.db.TrackerObserver
import app.drag.DragHelper
import app.drawer.DrawerPeek
import app.drawer.DrawerParams
import app.encoding.EncodeRequest
import app.encoding.EncodeTask
import app.encoding.EncodeUtil
import app.encoding.ReferenceCleaner
import app.ids.AppSetId
import app.lifecycle.Flusher
import app.menu.MenuBuilder
import app.menu.MenuPanel
import app.popup.PopupHolder
import app.report.ErrorReporter
import app.rpc.RpcCall
import app.scroll.ScrollController
import app.service.Worker
import app.session.ForegroundTask
import app.session.ForegroundWatcher
import app.session.ServiceImpl
import app.session.SessionController
import app.sheet.SheetAction
import app.sync.SyncManager
import app.sync.SyncRequest
import app.sync.SyncState
import app.tasklog.formatDuration
import app.tasklog.log
import app.tasks.Task
import app.tasks.TaskQueue
import app.timing.FadeAnimator
import app.timing.Session
import app.viewmodel.HomeViewModel
import app.refs.CleanupRef
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/**
 * The type picks the branch in run(); target must be the class that branch casts to. Values 0 to
 * 28 have their own branches, and every other value, including negatives, falls to the
 * ForegroundTask branch.
 */
class TaskRunner(val target: Any, val type: Int) : Runnable {

    /**
     * Builds a type-28 runner for the watcher, so running it calls the watcher's
     * controller.notifyBackground().
     */
    constructor(watcher: ForegroundWatcher, flag: Boolean) : this(watcher, 28)

    /**
     * Type-27 job: it ends the shared SyncState session once no caller still counts it, and it
     * always clears the pending request.
     */
    private fun flushSession() {
                if (ErrorReporter.suppressed.contains(this))
                    return

                try {
                    // Creates the session lazily from the request id, so release below is always
                    // given a non-null session.
                    if (SyncState.session == null)
                        SyncState.session = Session((target as SyncRequest).id, null)
                    // A counter of zero or less means nothing still holds the session; only then
                    // is it released, flushed and dropped, and the next run creates a new one.
                    if (SyncState.counter.get() <= 0) {
                        SyncManager.release(
                            (target as SyncRequest).key,
                            SyncState.session,
                            SyncState.flag
                        )
                        Session.flush()
                        SyncState.session = null
                    }
                    // Runs on every path that does not throw, whether or not the session was
                    // released.
                    synchronized(SyncState.lock) { SyncState.pending = null }
                } catch (payload: Throwable) {
                    ErrorReporter.report(this, payload)
                }
             }
    /**
     * Reads the ids of tables marked invalidated and signals the tracker's tableWatcher when at
     * least one is found. It is called inside the write transaction that type 11 opens.
     */
    fun getInvalidatedTableIds(): IntSet {
        val tracker = target as InvalidationTracker
        val invalidatedTableIds = IntSet()
        (tracker.database.query(RawQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"))
            as Cursor).use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 holds the table id; each row with invalidated = 1 adds one id, and
                // repeated ids collapse in the set.
                val tableId = cursor.getInt(0)
                invalidatedTableIds.add(tableId)
            }
        }
        val ret = Sets.build(invalidatedTableIds)
        // With no invalidated rows the watcher is not signalled and an empty set is returned.
        return if (ret.isNotEmpty() ) {
            // If tableWatcher is null this throws IllegalStateException before the transaction is
            // marked successful; the type-11 caller logs it and treats the run as finding no
            // invalidations.
            checkNotNull((target as InvalidationTracker).tableWatcher)
            requireNotNull((target as InvalidationTracker).tableWatcher).notifyChanged()
            ret
        } else {
            ret
        }
    }

    override fun run() {
        when (this.type) {
            0 -> {
                (this.target as TextInputLayout).c.g.performClick()
                (this.target as TextInputLayout).c.g.jumpDrawablesToCurrentState()
            }
            1 -> {

                // Clearing the flag under the same monitor that guards it lets a new rebind be
                // scheduled while this one runs.
                synchronized(this) {
                    (this.target as ViewDataBinding).mPendingRebind = false
                }

                while(true) {
                    // Drains every reference queued so far; only WeakListener entries are acted on.
                    val reference = ViewDataBinding.sReferenceQueue.poll() ?: break
                    // Unregistering drops the listener for a binding that was collected before it
                    // is used again.
                    if (reference is WeakListener<*>) reference.unregister()
                }

                // A detached root cannot bind now; removing the listener before adding it keeps
                // exactly one copy registered, so the rebind runs once when the root reattaches.
                if (!(this.target as ViewDataBinding).mRoot.isAttachedToWindow) {
                    (this.target as ViewDataBinding).mRoot.removeOnAttachStateChangeListener(ViewDataBinding.ROOT_REATTACHED_LISTENER)
                    (this.target as ViewDataBinding).mRoot.addOnAttachStateChangeListener(ViewDataBinding.ROOT_REATTACHED_LISTENER)
                } else (this.target as ViewDataBinding).executePendingBindings()
            }
            2 -> {
                val liveData = this.target as b0_2
                var pendingData: Any? = null
                // Reads f and resets it to b0_2.k while holding a's monitor, so each stored value
                // is handed on only once; d is then called outside the lock.
                synchronized(liveData.a) {
                    pendingData = liveData.f
                    liveData.f = b0_2.k
                }
                liveData.d(pendingData)
            }
            3 -> {
                // Drives one frame of auto-scrolling, then posts itself for the next frame while
                // target.active stays true.
                val target = target as ScrollController
                val view = target.view
                val state = target.state

                if (target.active) {
                    // On the first frame the timing resets: endTime -1 means no end requested yet
                    // and lastTime starts at startTime, so the first delta is small.
                    if (target.starting) {
                        target.starting = false
                        state.startTime =
                            AnimationUtils.currentAnimationTimeMillis()
                        state.endTime = -1L
                        state.lastTime = state.startTime
                        state.velocity = 0.5f
                    }
                    // Once endTime is set, scrolling still runs for up to maxDuration more; for
                    // endTime 1000 and maxDuration 500 it stops at the first frame after 1500.
                    if (state.endTime > 0L) {
                        val currentTime = AnimationUtils.currentAnimationTimeMillis()
                        val expectedEndTime = state.endTime + state.maxDuration
                        if (currentTime > expectedEndTime) {
                            target.active = false
                            return
                        }
                    }

                    // Stops without posting again, so the frame chain ends here.
                    if (!target.isActive()) {
                        target.active = false
                        return
                    }

                    // Sends the view a single ACTION_CANCEL, then clears the flag so later frames
                    // skip it.
                    if (target.needsCancel) {
                        target.needsCancel = false
                        val time = SystemClock.uptimeMillis()
                        val cancel =
                            MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                        view.onTouchEvent(cancel)
                        cancel.recycle()
                    }

                    // lastTime is set only by the starting block above, so zero means that block
                    // never ran.
                    if (state.lastTime == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }

                    val currentTime = AnimationUtils.currentAnimationTimeMillis()
                    val t = state.interpolate(currentTime)
                    val delta = currentTime - state.lastTime
                    state.lastTime = currentTime

                    // Weights each frame by a curve that is 0 at t = 0 and t = 1 and peaks at 1
                    // when t = 0.5; t = 0.25 gives -0.25 + 1 = 0.75.
                    val current = -4 * t * t + 4 * t

                    // With a 16 ms frame, weight 0.75 and a scale factor of 2, this is 24 pixels;
                    // toInt truncates toward zero, so 23.9 becomes 23.
                    val transformed = (delta * current * state.scaleFactor)
                    val scrollBy = transformed.toInt()
                    target.recyclerView.scrollListBy(scrollBy)

                    view.postOnAnimation(this)
                }
            }
            4 -> {
                        // Same guarded pattern as types 5, 7, 15, 18 and 23: skip if this runner
                        // is suppressed, otherwise report rather than rethrow any failure.
                        if (ErrorReporter.suppressed.contains(this))
                            return

                        try {
                            EncodeTask.encode(target as EncodeTask)
                        } catch (payload: Throwable) {
                            ErrorReporter.report(this, payload)
                        }
                    }
            5 -> {
                        if (ErrorReporter.suppressed.contains(this))
                            return

                        try {
                            val payload = target as EncodeRequest
                            // Wraps the request's payload with EncodeUtil.wrap and submits the
                            // result to the request's own sink.
                            payload.sink.submit(
                                EncodeUtil.wrap(
                                    payload.payload
                                )
                            )
                        } catch (payload: Throwable) {
                            ErrorReporter.report(this, payload)
                        }
                    }
            6 -> {
                (this.target as n_2).c.k(this.target as n_2)
            }
            7 -> {
                if (ErrorReporter.suppressed.contains(this)) return
                try {
                    (target as e_2).c()
                } catch (payload: Throwable) {
                    ErrorReporter.report(this, payload)
                }

            }
            8 -> {
                target as FadeAnimator

                val animator = target.animator

                // Only states 1 and 2 go on to fade out; state 1 means the animator is still
                // running and is cancelled first, and any other state leaves it untouched.
                when (target.state) {
                    1 -> animator.cancel()
                    2 -> { }
                    else -> return
                }

                // Set before start() so a second run with state 3 returns at the check above.
                target.state = 3

                // Fades from the current animated value to 0 over 500 ms, so an interrupted
                // fade-in continues from where it stopped; animatedValue must be a Float or the
                // cast throws.
                animator.setFloatValues(animator.animatedValue as Float, 0f)
                animator.setDuration(500)
                animator.start()
            }
            9 -> {
                (this.target as StaggeredGridLayoutManager).D0()
            }
            10 -> {
                (this.target as DragHelper).cancel(0)
            }
            11 -> {
                // The read lock is held for the whole query and is released in the finally,
                // including on the early returns below.
                val readLock = (target as InvalidationTracker).database.lock.readLock()
                readLock.lock()
                var tableIdArray: Set<Int>
                try {
                    if ((target as InvalidationTracker).isReady()) {
                        // Only the run that flips pendingRefresh from true to false goes on, so
                        // one refresh request is handled once.
                        if (!(target as InvalidationTracker).pendingRefresh.compareAndSet(
                                true, false
                            )
                        ) {
                            return
                        }

                        if ((this.target as InvalidationTracker).database.openHelper().writableDatabase.isClosed()) {
                            return
                        }

                        val writableDb =
                            (this.target as InvalidationTracker).database.openHelper().writableDatabase
                        // markSuccessful runs only if the query and watcher signal finish without
                        // throwing; end() then runs either way.
                        writableDb.begin()

                        tableIdArray = try {
                            getInvalidatedTableIds()
                                .also { writableDb.markSuccessful() }
                        } finally {
                            writableDb.end()
                        }
                    } else {
                        return
                    }
                } catch (ise: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ise)
                    tableIdArray = emptySet()
                } catch (ex: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex)
                    tableIdArray = emptySet()
                } finally {
                    readLock.unlock()
                }

                // Observers are notified after the read lock is released, and only when at least
                // one table was invalidated.
                if (tableIdArray.isEmpty()) return

                val tracker = target as InvalidationTracker
                // Holding the observers lock keeps the map from changing during the loop; each
                // observer gets the same set.
                synchronized(tracker.observers) {
                    for (entry in tracker.observers) {
                        (entry.value as TrackerObserver).onInvalidated(tableIdArray)
                    }
                }
            }
            12 -> {
                (this.target as AnalyticsTracker).refresh()
                (this.target as AnalyticsTracker).view.postDelayed(
                    this,
                    (this.target as AnalyticsTracker).intervalMs
                )
            }
            13 -> {
                (this.target as SheetAction).posted = false

                val behavior = (target as SheetAction).sheet as BottomSheetBehavior<*>

                if (behavior.d0 != null && behavior.d0!!.isDragging) {
                    (target as SheetAction).applyState((target as SheetAction).state)
                } else if (behavior.c0 == BottomSheetBehavior.STATE_SETTLING) {
                    behavior.G((target as SheetAction).state)
                }
            }
            14 -> {
                while (true) {
                    // Takes tasks one at a time under the queue's lock and returns when none are
                    // left; task.info must be non-null.
                    val task: Task? = synchronized(target) { (target as TaskQueue).nextTask() }
                    if (task == null) return
                    val taskInfo = task.info!!

                    val queue: TaskQueue = target as TaskQueue
                    val logging: Boolean = TaskQueue.LOGGER.isLoggable(Level.FINE)

                    // start is only read when logging is on, so -1 never reaches the duration
                    // math.
                    val start: Long = if (logging) {
                        val currentTime: Long = System.nanoTime()
                        log(task, taskInfo, "starting")
                        currentTime
                    } else {
                        -1L
                    }
                    try {
                        TaskQueue.executeTask(queue, task)
                    } catch (failure: Throwable) {
                        // Hand the loop to another thread before rethrowing
                        try {
                            (queue.backend.executor as ThreadPoolExecutor).execute(this)
                            throw failure
                        } finally {
                            if (logging) {
                                log(task, taskInfo, "failed a run in ${formatDuration(System.nanoTime() - start)}")
                            }
                        }
                    }

                    if (logging) {
                        log(task, taskInfo, "finished run in ${formatDuration(System.nanoTime() - start)}")
                    }
                }
            }
            15 -> {
                        if (ErrorReporter.suppressed.contains(this))
                            return

                        try {
                            (target as Worker).drain()
                        } catch (payload: Throwable) {
                            ErrorReporter.report(this, payload)
                        }
            }
            16 -> {
                val target = target as MenuPanel
                val callback = target.callback
                val menu = target.createMenu()
                // Only a MenuBuilder gets beginUpdate/endUpdate, which bracket the whole rebuild;
                // endUpdate runs even if a callback throws.
                val builder = menu as? MenuBuilder
                builder?.beginUpdate()
                try {
                    menu.clear()
                    // onPreparePanel is only called when onCreatePanelMenu returns true; if either
                    // returns false the menu is left empty.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(
                            0,
                            null,
                            menu
                        )
                    ) {
                        menu.clear()
                    }
                } finally {
                    builder?.endUpdate()
                }
             }
            17 -> {
                val appSetId = target as AppSetId
                val context = appSetId.context
                val lastUsedTime = AppSetId.prefs(context).getLong("app_set_id_last_used_time", -1L)
                // 390 days in milliseconds
                val expiryTime = if (lastUsedTime == -1L) -1L else lastUsedTime + 33696000000L
                if (expiryTime != -1L && System.currentTimeMillis() > expiryTime) {
                    // commit() writes synchronously and returns false on failure, which is only
                    // logged; the second key below is still removed.
                    if (!AppSetId.prefs(context).edit().remove("app_set_id").commit()) {
                        Log.e(
                            "AppSet",
                            "Failed to clear app set ID generated for App " + context.packageName
                        )
                    }

                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit()
                            .remove("app_set_id_last_used_time").commit()
                    ) {
                        Log.e(
                            "AppSet",
                            "Failed to clear app set ID last used time for App " + context.packageName
                        )
                    }
                }
            }
            18 -> {
                if (ErrorReporter.suppressed.contains(this))
                    return

                try {
                    (target as PopupHolder).popup.dismiss()
                } catch (payload: Throwable) {
                    ErrorReporter.report(this, payload)
                }
            }
            19 -> {
                // Moves the drawer child on the target's edge into a peek position and cancels
                // touches on all children once.
                val target = target as DrawerPeek
                val drawer = target.drawer
                val peekDistance = target.dragger.edgeSize
                val childView = drawer.f(
                    if (target.gravity == Gravity.LEFT) Gravity.LEFT else Gravity.RIGHT
                )
                if (childView != null) {
                    val currentEdgeX: Int
                    if (target.gravity == Gravity.LEFT) {
                        // For a 300-pixel-wide child and edgeSize 20 this is -280; a closed child
                        // at left -300 lies past it and is moved.
                        currentEdgeX = peekDistance + (if (childView != null) -childView.width else 0)
                        // Acts only when the child is further off-screen than the peek edge and
                        // drawer.i returns 0 for it.
                        if (childView.left < currentEdgeX && drawer.i(childView) == 0) {
                            val lp = childView.layoutParams as DrawerParams
                            target.dragger.s(
                                childView,
                                currentEdgeX,
                                childView.top
                            )
                            lp.isPeeking = true

                            target.drawer.invalidate()

                            // The opposite-gravity child, if present, is passed to drawer.c with
                            // true.
                            target.drawer.f(
                                if (target.gravity == Gravity.LEFT) {
                                    Gravity.RIGHT
                                } else Gravity.LEFT
                            )?.let {
                                drawer.c(it, true)
                            }

                            // drawer.t is set after the cancel, so one ACTION_CANCEL reaches every
                            // child until something clears t again.
                            if (!target.drawer.t) {
                                val time = SystemClock.uptimeMillis()
                                val cancel = MotionEvent.obtain(
                                    time,
                                    time,
                                    MotionEvent.ACTION_CANCEL,
                                    0f,
                                    0f,
                                    0
                                )
                                for (i in 0 until target.drawer.childCount) {
                                    target.drawer.getChildAt(i)
                                        .dispatchTouchEvent(cancel)
                                }
                                cancel.recycle()
                                target.drawer.t = true
                            }
                        }
                    } else {
                        // On the right side the edge is measured from the drawer's width: width
                        // 1080 and edgeSize 20 give 1060, and the child qualifies if its left is
                        // past that.
                        currentEdgeX = target.drawer.width - peekDistance
                        if (childView.left > currentEdgeX && drawer.i(childView) == 0) {
                            val lp = childView.layoutParams as DrawerParams
                            target.dragger.s(
                                childView,
                                currentEdgeX,
                                childView.top
                            )
                            lp.isPeeking = true

                            target.drawer.invalidate()

                            target.drawer.f(
                                if (target.gravity == Gravity.LEFT) {
                                    Gravity.RIGHT
                                } else Gravity.LEFT
                            )?.let {
                                drawer.c(it, true)
                            }

                            if (!target.drawer.t) {
                                val time = SystemClock.uptimeMillis()
                                val cancel = MotionEvent.obtain(
                                    time,
                                    time,
                                    MotionEvent.ACTION_CANCEL,
                                    0f,
                                    0f,
                                    0
                                )
                                for (i in 0 until target.drawer.childCount) {
                                    target.drawer.getChildAt(i)
                                        .dispatchTouchEvent(cancel)
                                }
                                cancel.recycle()
                                target.drawer.t = true
                            }
                        }
                    }
                }
            }
            20 -> {
                val viewModel = target as HomeViewModel
                // The pending value is cleared before drawableStateChanged() runs, so that call
                // does not see it.
                viewModel.pending = null
                viewModel.drawableStateChanged()
            }
            21 -> {
                val target = target as SearchView.SearchAutoComplete
                // Shows the keyboard only if f is set, and clears f so one request shows it once.
                if (target.f) {
                    (target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                        target,
                        0
                    )
                    target.f = false
                }
            }
            22 -> {
                (this.target as Toolbar).x()
            }
            23 -> {
                if (ErrorReporter.suppressed.contains(this))
                    return

                    try {
                        val payload = target as Flusher
                        // A second check lets flushing be suppressed for the Flusher class as a
                        // whole; its failures are reported under that class, so the outer catch
                        // only sees failures from the cast.
                        if (!ErrorReporter.suppressed.contains(Flusher::class.java)) {
                            try {
                                payload.flush()
                            } catch (payload: Throwable) {
                                ErrorReporter.report(Flusher::class.java, payload)
                            }

                        }
                    } catch (payload: Throwable) {
                        ErrorReporter.report(this, payload)
                    }
                }
            24 -> {
                val target = target as ViewPager
                // Resets the pager's scroll state to 0 before calling q().
                target.setScrollState(0)
                target.q()
            }
            25 -> {
                (target as ReferenceCleaner).let { cleaner ->
                    val queue = cleaner.queue as ReferenceQueue<*>
                    // Blocks on remove() and cleans each queued reference in turn; the cast
                    // requires every queued reference to be a CleanupRef.
                    while(true) {
                        try {
                            val reference = queue.remove() as CleanupRef
                            cleaner.clean(reference)
                        } catch (ignored: InterruptedException) {
                            // Restores the interrupt flag before returning, so the owning thread
                            // still sees it; interruption is the only way out of this loop.
                            Thread.currentThread().interrupt()
                            return
                        }
                    }
                }
            }
            26 -> {
                // completeExceptionally returns true only if this call completed the RPC, so the
                // warning is logged only when no response had arrived before the timeout.
                if ((target as RpcCall).completeExceptionally(IOException("TIMEOUT"))) Log.w("Rpc", "No response")
            }
            27 -> {
                flushSession()
            }
            28 -> {
                (target as ForegroundWatcher).controller.notifyBackground()
            }
            else -> {
                val task = target as ForegroundTask
                val helper = task.helper

                // Both values are read from the task before prepare() runs.
                val timestamp = task.timestamp
                val timeSpent = task.elapsed

                (helper.second as ServiceImpl).prepare()

                val timer = (helper.second as ServiceImpl).timer
                val controller = (helper.second as ServiceImpl).controller as SessionController

                val logger = controller.logger
                SessionController.checkLoggerReady(logger)
                logger.writer.write("Application going to the background")

                val config = controller.config
                SessionController.checkConfigReady(config)
                config.sessionState.setEnabled(true)
                val params = Bundle()

                // The timer is flushed and ended with the elapsed time only while controller.flags
                // is not enabled.
                if (!controller.flags.isEnabled()) {
                    timer.pending.flush()
                    timer.end(false, false, timeSpent)
                }

                val analytics = controller.analytics
                SessionController.checkAnalyticsReady(analytics)
                // Logs the event under the literal name and origin shown, with the task's
                // timestamp and an empty Bundle.
                analytics.logEvent(timestamp, params, "auto", "_ab")

            }
        }
    }
}
