package app.util

import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.databinding.ObservableField
import io.reactivex.Observable

/**
 * The values set on the field from now on, as a stream; disposing it removes the callback.
 */
fun <T> ObservableField<T>.toObservable(): Observable<T> = Observable.create { emitter ->
    val callback = object : OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
            get()?.let { emitter.onNext(it) }
        }
    }
    addOnPropertyChangedCallback(callback)
    emitter.setCancellable { removeOnPropertyChangedCallback(callback) }
}
