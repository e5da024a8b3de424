/*
 * Gives view models the data-binding Observable contract through a registry that is created on
 * first use. It also holds a disposables container, a parent link and a property id that
 * subclasses share.
 */
package app.survey

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import io.reactivex.disposables.CompositeDisposable

abstract class ObservableViewModel : Observable {

    @Transient
    var callbacks: PropertyChangeRegistry? = null
    val disposables: CompositeDisposable = CompositeDisposable()
    var parent: BaseViewModel? = null
    var propertyId: Int? = null

    /** Rows navigate through the screen view model that holds them. */
    val navigator: BaseViewModel? get() = parent

    @Synchronized
    final override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        // The registry appears on the first add, so calling remove before any add does nothing.
        if (callbacks == null) {
            callbacks = PropertyChangeRegistry()
        }
        callbacks!!.add(callback)
    }

    open fun onInit() {}

    @Synchronized
    final override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        if (callbacks != null) {
            callbacks!!.remove(callback)
        }
    }
}
