package app.viewmodel

import androidx.databinding.ObservableArrayList

/** Replaces the list's items with [items], so a bound list shows them. */
fun ObservableArrayList<Any?>.publish(items: Collection<Any?>) {
    clear()
    addAll(items)
}
