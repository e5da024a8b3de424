/*
 * Gives view models a subject for publishing UI events, plus a disposable container that is
 * emptied when the model is cleared. It also keeps data-binding callbacks in a registry that is
 * created on first use. handleError and navigate both turn their input into an event object on
 * that same subject.
 */
package app.survey

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel
import app.logging.Logger2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Base for a presentation model with property-change bridge into the binding runtime.
 * Holds an RxJava event bus, a disposable container and a registry of DataBinding property-change callbacks.
 */
abstract class BaseViewModel : ViewModel(), Observable {

    @JvmField val events = PublishSubject.create<Any>()
    val disposables = CompositeDisposable()

    @Transient
    var propertyChangeRegistry: PropertyChangeRegistry? = null

    public override fun onCleared() {
        disposables.dispose()
    }

    @Synchronized
    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        // The registry stays null until the first callback arrives, and removing a callback from a
        // null registry does nothing.
        if (propertyChangeRegistry == null) {
            propertyChangeRegistry = PropertyChangeRegistry()
        }
        propertyChangeRegistry!!.add(callback)
    }

    @Synchronized
    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        propertyChangeRegistry?.remove(callback)
    }

    fun handleError(throwable: Throwable) {
        val errorMessage = throwable.message
        Logger2.logError()
        throwable.printStackTrace()
        // A throwable with no message is reported as the text "null", because toString on a null
        // String? returns that.
        events.onNext(ActorMessageAction(errorMessage.toString(), 0))
    }

    fun navigate(route: String?, params: Map<*, *>) {
        events.onNext(ResultHandler2(0, route, params))
    }

    var subscription: Disposable? = null
}
