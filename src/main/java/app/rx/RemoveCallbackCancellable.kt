package app.rx

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import io.reactivex.functions.Cancellable

/** Removes the change callback from its observable when the emitter is disposed; kind as in EmittingChangeCallback. */
class RemoveCallbackCancellable(val target: Any, val callback: Observable.OnPropertyChangedCallback, val kind: Int) :
    Cancellable {
    override fun cancel() {
        (target as BaseObservable).removeOnPropertyChangedCallback(callback)
    }
}
