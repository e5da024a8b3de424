package app.rx

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import io.reactivex.ObservableEmitter

/** Emits the observable's value on each change; kind 0 an ObservableField, 1 an ObservableInt, other kinds an ObservableBoolean. */
class EmittingChangeCallback(val target: Any, val emitter: ObservableEmitter<Any?>, val kind: Int) :
    Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        val value: Any? = when (kind) {
            0 -> (target as ObservableField<*>).get()
            1 -> (target as ObservableInt).get()
            else -> (target as ObservableBoolean).get()
        }
        if (value != null) emitter.onNext(value)
    }
}
