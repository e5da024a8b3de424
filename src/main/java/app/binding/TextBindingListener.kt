package app.binding

import android.widget.TextView

/** Handles a link that was clicked in a text view; true when it was handled. */
interface TextBindingListener {
    fun bindText(tv: TextView, text: String): Boolean
}
