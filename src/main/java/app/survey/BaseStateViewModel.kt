/*
 * Tracks three screen flags (content visible, loading and enabled) as binding fields and wraps
 * each as an RxJava source. It combines their latest values into one boolean, which goes to the
 * dispatch consumer. The init block subscribes first and only then sets the flags. showLoading
 * puts the screen back into its loading state.
 */
package app.survey

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import app.flow.DispatchFunction
import app.transport.CallbackAdapter
import app.viewmodel.DisposingViewModel
import io.reactivex.Observable
import io.reactivex.functions.Function3

/** Base view model with loading/content/error flags. */
abstract class BaseStateViewModel : DisposingViewModel() {
    var isBusy = false

    @JvmField val contentVisible = ObservableField(false)
    @JvmField val loading = ObservableField(true)
    val hasError = ObservableField(false)
    val isEnabled = ObservableField(true)

    @JvmField val items = ObservableArrayList<Any>()

    init {
        val a = Observable.create(CallbackAdapter(contentVisible, 3))
        val b = Observable.create(CallbackAdapter(loading, 3))
        val c = Observable.create(CallbackAdapter(isEnabled, 3))
        Observable.combineLatest(a, b, c, createCombiner())
            .subscribe(
                SwitchConsumer(13, DispatchFunction(this, 3)),
                SwitchConsumer(14, ErrorHandlerFunction(1, this, BaseStateViewModel::class.java, "logError", "logError(Ljava/lang/Throwable;)V", 0, 2))
            )

        contentVisible.set(true)
        loading.set(false)
        isEnabled.set(false)
    }

    /**
     * Receives values in the order contentVisible, loading, isEnabled. After init, (true, false,
     * false) gives true && true && false = false.
     */
    open fun createCombiner(): Function3<Any, Any, Any, Any> {
        // An error: nothing to show and nothing loading while the screen is enabled.
        return Function3 { empty, loading, enabled -> empty as Boolean && !(loading as Boolean) && enabled as Boolean }
    }

    /**
     * With contentVisible false, the combiner yields false whatever the other two flags hold.
     */
    fun showLoading() {
        loading.set(true)
        contentVisible.set(false)
        isBusy = false
    }
}
