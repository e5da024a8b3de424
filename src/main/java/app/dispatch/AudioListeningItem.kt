package app.dispatch

import android.widget.EditText

/** An item with a clearable input field; told once its text was cleared. */
interface AudioListeningItem {
    val input: EditText?

    fun onInputCleared()
}
