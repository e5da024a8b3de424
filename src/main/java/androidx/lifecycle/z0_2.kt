/*
 * Bundles many unrelated callbacks into one class: the object each callback works on is held in
 * target, and kind picks the behaviour where one method serves several uses (getValue, onChange,
 * toString). Every callback casts target to the type it expects, so each instance must be built
 * with the target its callbacks need, or the cast fails with ClassCastException at call time. The
 * secondary constructors fix the kind for common targets: a ViewModelProvider gets 0, a
 * TextViewHelper 29, an empty AtomicReference 6, and an idle AtomicState goes with any kind but
 * 13. The methods set and current share one AtomicState, which set changes only by
 * compare-and-set, while the companion supplies io schedulers and merges hashed user data into a
 * persisted cache.
 */
package androidx.lifecycle

import androidx.core.view.accessibility.AccessibilityViewCommand as ViewCommand
import adapters.CallableContinuation
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.TextViewBindingAdapter
import contexts.ContextHolder
import com.facebook.appevents.InternalAppEventsLogger as EventLogger
import appevents.PersistTask
import appevents.UserDataCache
import app.ui.binding.ChangePasswordBinding
import app.ui.binding.ChangePasswordBinding2
import app.ui.binding.InviteBindingImpl
import app.ui.binding.InviteFragmentBinding
import app.ui.binding.LoginBinding
import app.ui.binding.SurveyToggleBinding
import app.ui.binding.TextInputBinding
import app.calendar.CalendarItemStyle
import callbacks.Callback
import com.google.android.material.behavior.SwipeDismissBehavior
import config.StyleConfig
import crash.CrashController
import crash.TaskUtils
import crash.UncaughtExceptionTask
import crashsettings.SettingsHolder
import instrument.CrashGuard as CrashShield
import androidx.lifecycle.viewmodel.CreationExtras
import factory.ValueFactory
import com.facebook.internal.WebDialog.OnCompleteListener as DialogCompleteListener
import com.facebook.internal.FacebookDialogFragment as DialogHostFragment
import com.facebook.internal.NativeProtocol as ProtocolResults
import com.facebook.internal.Utility as Utils
import flow.AtomicState
import flowinternal.NullSymbol
import fragments.FragmentListener
import androidx.fragment.app.Fragment as HostedFragment
import inject.DelegateProvider
import app.injection.AppContext
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import androidx.appcompat.view.menu.MenuPresenter.Callback as MenuCallback
import android.view.MenuItem as MenuItemModel
import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import androidx.appcompat.view.menu.MenuPresenter as MenuPopup
import menus.ShownMenu
import androidx.appcompat.view.menu.hoverHandler
import androidx.appcompat.view.menu.showingMenus
import androidx.appcompat.view.menu.presenterMenu
import androidx.appcompat.widget.openSubMenuId
import com.google.android.material.behavior.dismissDirection
import androidx.appcompat.view.menu.SubMenuBuilder as SubMenuModel
import androidx.appcompat.view.menu.BaseMenuPresenter as ActionPresenter
import menuviews.ConstantRule
import androidx.appcompat.widget.MenuItemHoverListener as MenuViewListener
import runnables.DeferredAction
import services.ContextService
import status.Final
import status.Idle
import status.Pending
import status.Ranked
import status.Status
import app.survey.ConnectionViewModel as ChangePasswordViewModel
import app.survey.StartViewModel as ChangePasswordViewModel2
import app.survey.HomeOnTheRoadViewModel
import app.survey.RecruitmentViewModel2 as InviteItemViewModel
import app.survey.LoginViewModel3 as InviteViewModel
import app.survey.LoginViewModel
import app.survey.NumberSurveyQuestionViewModel
import app.survey.TextSurveyQuestion
import text.TextViewHelper
import java.util.Arrays
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

/**
 * One instance serves only the callbacks whose casts match its target; the other interface methods
 * would throw if called on it.
 */
class z0_2(target: Any?, kind: Int) : DialogCompleteListener, ValueFactory, ViewCommand, FragmentListener, Callback, InverseBindingListener, DelegateProvider<Any?>, ConstantRule, MenuCallback, MenuViewListener {
    /**
     * Read only by getValue, onChange and toString to choose a branch; it never changes after
     * construction.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Each callback reads and casts this at call time, so assigning a new object redirects all
     * later calls.
     */
    @JvmField
    var target: Any? = target

    /** The target under the short name some callers read it by. */
    val b: Any?
        get() = target

    /** Kind 13 holds nothing; any other kind holds a fresh state that starts idle. */
    constructor(kind: Int) : this(if (kind == 13) null else AtomicState(Idle.INSTANCE), kind)

    /**
     * Both arguments are ignored; the target is always a new, empty AtomicReference with kind 6.
     */
    constructor(style: CalendarItemStyle, other: StyleConfig) : this(AtomicReference<Any?>(), 6)

    /**
     * Wraps the store and factory in a provider with empty creation extras, which invoke(Class)
     * later uses to look up view models.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(
        ViewModelProvider(
            store,
            factory,
            CreationExtras.Empty
        ),
        0
    )

    constructor(view: TextView) : this(TextViewHelper(view), 29)

    /**
     * Kind 4 expects target to be another z0_2 whose own target is a ContextHolder, and wraps that
     * context in a new ContextService on every call; every other kind expects a ContextHolder and
     * returns its context as is.
     */
    override fun getValue(): Any? {
        val r: ContextHolder
        return when (kind) {
            4 -> {
                val context: Context = ((target as z0_2).target as ContextHolder).context
                ContextService(context)
            }
            else -> {
                r = target as ContextHolder
                r.context
            }
        }
    }

    /**
     * Closing a submenu also closes its root menu, passing false so the root is not told all menus
     * are closing; the close is then forwarded to the presenter's callback when one is set.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) {
            menu.rootMenu.close(false)
        }
        val callback: MenuCallback? = (target as ActionPresenter).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    /**
     * Returns false and leaves the view untouched when the behaviour refuses to dismiss this
     * child.
     */
    override fun perform(child: View, arguments: ViewCommand.CommandArguments?): Boolean {
        val view = target as SwipeDismissBehavior<*>
        return if (view.canSwipeDismissView(child)) {
            // Layout direction 1 is right-to-left. Example: a 300-pixel-wide child with dismiss
            // direction 0 moves by +300 in a left-to-right layout and by -300 in a right-to-left
            // one; any direction other than 0 or 1 always moves it by +300.
            val isRtl = child.layoutDirection == 1
            val direction = view.dismissDirection
            // slide the view out of sight, away from the swipe direction
            val offset = if (direction == 0 && isRtl || direction == 1 && !isRtl) -child.width else child.width
            child.offsetLeftAndRight(offset)
            // The child is made fully transparent before the listener hears of the dismissal, so
            // the listener sees it already hidden.
            child.alpha = 0.0f
            val listener = view.listener
            listener?.onDismiss(child)
            true
        } else {
            false
        }
    }

    /**
     * Cancels only the hover actions posted with this menu as their token, as onItemHoverEnter
     * posts them.
     */
    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (target as MenuPopup).hoverHandler.removeCallbacksAndMessages(menu)
    }

    /**
     * The !! throws if the fragment is no longer attached to an activity.
     */
    override fun onComplete(bundle: Bundle?, error: com.facebook.FacebookException?) {
        val activity: Activity = (target as DialogHostFragment).activity!!
        // -1 is the platform's RESULT_OK and 0 its RESULT_CANCELED, so any error reports a
        // cancelled result; the result intent carries the bundle or the error back to the
        // launching caller.
        val exitCode = if (error == null) -1 else 0
        val result = ProtocolResults.createProtocolResultIntent(activity.intent, bundle, error)
        activity.setResult(exitCode, result)
        activity.finish()
    }

    /**
     * Returns true only when the presenter's callback accepts the submenu.
     */
    override fun onOpenSubMenu(subMenu: MenuModel): Boolean {
        val view = target as ActionPresenter
        val m = subMenu
        // The presenter's own menu is not handled as a submenu: false is returned and the stored
        // submenu id is left unchanged.
        if (m === view.presenterMenu) {
            return false
        }
        // Records which item opened the submenu before delegating; any other menu passed here is
        // assumed to be a SubMenuBuilder.
        view.openSubMenuId = (m as SubMenuModel).item.itemId
        val callback: MenuCallback? = view.callback
        if (callback != null) {
            return callback.onOpenSubMenu(m)
        }
        return false
    }

    /**
     * Builds the lookup key from the prefix ViewModelProvider uses for its default key plus the
     * Kotlin qualified class name, and gets or creates the view model under that key.
     */
    fun invoke(viewModelClass: Class<*>): ViewModel {
        val kc = viewModelClass.kotlin
        val name = kc.qualifiedName
        if (name != null) {
            @Suppress("UNCHECKED_CAST")
            return (target as ViewModelProvider).get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + name, viewModelClass as Class<ViewModel>)
        }
        // Local and anonymous classes have no qualified name, so they always end here.
        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    }

    /**
     * The context's contents are not used; the result is always the shared io scheduler.
     */
    override fun get(): Any? {
        return ioScheduler(target as AppContext)
    }

    /**
     * Reads the state without retrying or locking; the NULL symbol marks a stored null and is
     * turned back into null.
     */
    fun current(): Status? {
        val state = target as AtomicState
        var current = AtomicState.STATE_UPDATER.get(state)
        if (current === NullSymbol.NULL) {
            current = null
        }
        return current as Status?
    }

    /**
     * Logs only while the SDK's automatic event logging is enabled; the bundle is the first
     * parameter and the event name the second.
     */
    fun invoke(name: Bundle?, v: String?) {
        if (com.facebook.FacebookSdk.getAutoLogAppEventsEnabled()) {
            (target as EventLogger).logEvent(v, name)
        }
    }

    /**
     * Inverse binding listener: each kind copies the current value of one widget into one
     * observable field of the binding's view model, and does nothing when the view model or the
     * field is null. Kinds 15 to 21 each have their own binding, and every other kind is treated
     * as a text survey question on a TextInputBinding.
     */
    override fun onChange() {
        when (kind) {
            15 -> {
                val binding = target as ChangePasswordBinding
                val value = TextViewBindingAdapter.getTextString(binding.newPasswordInput)
                val data: ChangePasswordViewModel? = binding.viewModel
                if (data != null) {
                    val field = data.title
                    if (field != null) {
                        field.set(value)
                    }
                }
            }
            16 -> {
                val binding = target as InviteFragmentBinding
                val value = TextViewBindingAdapter.getTextString(binding.message)
                val data: InviteViewModel? = binding.viewModel
                if (data != null) {
                    val field = data.password
                    if (field != null) {
                        field.set(value)
                    }
                }
            }
            17 -> {
                val binding = target as InviteBindingImpl
                val value = TextViewBindingAdapter.getTextString(binding.mEmailInput2)
                val data: InviteItemViewModel? = binding.item
                if (data != null) {
                    val field = data.passwordField
                    if (field != null) {
                        field.set(value)
                    }
                }
            }
            18 -> {
                val binding = target as LoginBinding
                val value = TextViewBindingAdapter.getTextString(binding.textView3)
                val data: LoginViewModel? = binding.model
                if (data != null) {
                    val field = data.password
                    if (field != null) {
                        field.set(value)
                    }
                }
            }
            19 -> {
                val binding = target as ChangePasswordBinding2
                val value = TextViewBindingAdapter.getTextString(binding.textView3)
                val data: ChangePasswordViewModel2? = binding.model
                if (data != null) {
                    val field = data.searchQuery
                    if (field != null) {
                        field.set(value)
                    }
                }
            }
            20 -> {
                val binding = target as SurveyToggleBinding
                // Kind 20 copies the switch's checked boolean rather than text.
                val checked = binding.toggleSwitch.isChecked
                val data = binding.viewModel as HomeOnTheRoadViewModel?
                if (data != null) {
                    val field = data.onTheRoadEnabled
                    if (field != null) {
                        field.set(checked)
                    }
                }
            }
            21 -> {
                val binding = target as TextInputBinding
                // The binding's mutableData view must be an EditText for this cast.
                val value = TextViewBindingAdapter.getTextString(binding.mutableData as EditText)
                val data = binding.data as NumberSurveyQuestionViewModel?
                if (data != null) {
                    val field = data.answer
                    if (field != null) {
                        field.set(value)
                    }
                }
            }
            else -> {
                val binding = target as TextInputBinding
                val value = TextViewBindingAdapter.getTextString(binding.mutableData as EditText)
                val data = binding.data as TextSurveyQuestion?
                if (data != null) {
                    val field = data.answer
                    if (field != null) {
                        field.set(value)
                    }
                }
            }
        }
    }

    /**
     * Runs under the controller's lock, so concurrent uncaught exceptions are handled one at a
     * time, and the crashing thread stays blocked here until the report task ends or await throws.
     */
    fun handleUncaughtException(settings: SettingsHolder, thread: Thread, throwable: Throwable) {
        val holder = target as CrashController
        synchronized(holder) {
            val message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName()
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            // The time is taken before queueing, so waiting behind earlier tasks does not shift
            // the recorded crash time.
            val timestamp = System.currentTimeMillis()
            val queue = holder.workers.commonWorker
            val callable = UncaughtExceptionTask(
                holder,
                timestamp,
                throwable,
                thread,
                settings
            )
            // Chaining onto the worker's tail under its lock keeps tasks in submission order: the
            // new task starts only after every earlier one has finished, then becomes the tail
            // itself.
            val task = synchronized(queue.lock) {
                queue.tail = queue.tail.continueWithTask(queue.executor, CallableContinuation(callable, 8))
                queue.tail
            }
            try {
                TaskUtils.await(task)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    /** Replaces the held status unless the current one ranks higher or is final. */
    fun set(value: Status) {
        val preferences = target as AtomicState
        // Loops until compare-and-set succeeds, so when another writer changes the state between
        // the read and the swap, the replacement is recomputed against the newer value.
        while (true) {
            var current = AtomicState.STATE_UPDATER.get(preferences)
            if (current === NullSymbol.NULL) {
                current = null
            }
            val existing = current as Status?
            val replacement = if (existing !is Pending && existing != Idle.INSTANCE) {
                if (existing is Ranked) {
                    if (value.priority > existing.priority) value else existing
                } else {
                    if (existing !is Final) throw IllegalStateException()
                    existing
                }
            } else {
                value
            }
            // Null goes back to the NULL symbol so the swap compares against the same object that
            // was read.
            val currentUnwrapped = current ?: NullSymbol.NULL
            val replacementUnwrapped = replacement ?: NullSymbol.NULL
            if (preferences.compareAndSet(currentUnwrapped, replacementUnwrapped)) break
        }
    }

    /**
     * Clears every pending hover action, not only this menu's, and schedules nothing when the
     * hovered menu is not among those showing.
     */
    override fun onItemHoverEnter(item: MenuModel, action: MenuItemModel) {
        val holder = target as MenuPopup
        val handler: Handler = holder.hoverHandler
        handler.removeCallbacksAndMessages(null)
        val entries = holder.showingMenus
        var bestIndex = -1
        var i = 0
        val n = entries.size
        while (i < n) {
            val entry = entries[i] as ShownMenu
            if (item === entry.menu) {
                bestIndex = i
                break
            }
            i++
        }
        if (bestIndex == -1) return
        // The menu shown just after the hovered one, or null when it is the last, goes to the
        // delayed action; the action runs 200 ms later on the uptime clock.
        val nextEntry = if (bestIndex + 1 < entries.size) entries[bestIndex + 1] as ShownMenu else null
        // runs after a short hover delay, tagged with the menu so it can be cancelled
        handler.postAtTime(DeferredAction(this, nextEntry, action, item, 1), item, SystemClock.uptimeMillis() + 200L)
    }

    /**
     * Only kind 8 adds its fragment target to the default text.
     */
    override fun toString(): String {
        return when (kind) {
            8 -> super.toString() + "{fragment=" + (target as HostedFragment) + "}"
            else -> super.toString()
        }
    }

    companion object {
        /** The io scheduler under the name the view models call it by (any module argument). */
        @JvmStatic
        fun l(module: Any?): Scheduler = Schedulers.io()

        /**
         * The context is not used; each call returns Schedulers.io().
         */
        @JvmStatic
        fun ioScheduler(context: AppContext): Scheduler {
            val scheduler: Scheduler = Schedulers.io()
            return scheduler
        }

        /** Merges hashed user data into the cache, keeping at most five values per key, then persists it. */
        @JvmStatic
        fun putUserData(map: HashMap<String, String>) {
            val hashedValues = UserDataCache.hashedValues
            // Does nothing once the crash guard has flagged the cache class; any throwable inside
            // is passed to the guard instead of reaching the caller.
            if (!CrashShield.crashingObjects.contains(UserDataCache::class.java)) {
                try {
                    if (!UserDataCache.initialized.get()) {
                        UserDataCache.initialize()
                    }
                    for (entry in map.entries) {
                        val key = entry.key
                        // Each value is trimmed and normalized for its key before SHA-256 hashing;
                        // map[key]!! throws if the map holds a null value.
                        val hashed = Utils.sha256hash(UserDataCache.normalize(key, map[key]!!.trim()))
                        if (hashedValues.containsKey(key)) {
                            val existing = hashedValues[key] as String?
                            val values: Array<String> = if (existing != null) {
                                Pattern.compile(",").split(existing)
                            } else {
                                arrayOf()
                            }
                            // Existing hashes are a comma-joined list; an identical hash already
                            // present leaves this key as it is, and the next key is merged.
                            val set = HashSet(Arrays.asList(*values))
                            if (set.contains(hashed)) {
                                continue
                            }
                            val builder = StringBuilder()
                            // A key whose stored value is null has no earlier hashes and just gets
                            // the new one.
                            if (values.isEmpty()) {
                                builder.append(hashed)
                            } else if (values.size < 5) {
                                builder.append(existing)
                                builder.append(",")
                                builder.append(hashed)
                            } else {
                                for (i in 1 until 5) {
                                    builder.append(values[i])
                                    builder.append(",")
                                }
                                builder.append(hashed)
                                set.remove(values[0])
                            }
                            hashedValues[key] = builder.toString()
                        } else {
                            hashedValues[key] = hashed
                        }
                    }
                    // The whole cache is serialized, not only the keys changed here.
                    val json = Utils.mapToJsonStr(hashedValues)
                    // The guard is checked again before persisting, so a flag raised while merging
                    // stops the write.
                    if (CrashShield.crashingObjects.contains(UserDataCache::class.java)) {
                        return
                    }
                    try {
                        // The JSON is written on the SDK's executor, so the caller does not wait
                        // for the write.
                        com.facebook.FacebookSdk.getExecutor().execute(PersistTask(json, 0))
                        return
                    } catch (e: Throwable) {
                        CrashShield.handle(UserDataCache::class.java, e)
                        return
                    }
                } catch (e: Throwable) {
                    CrashShield.handle(UserDataCache::class.java, e)
                }
            }
        }
    }
}
