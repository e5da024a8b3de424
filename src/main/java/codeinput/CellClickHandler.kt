package codeinput

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.survey.Action0
import com.alvatix.isay.R
import com.fenlevio.core.ui.widget.CodeInputView

/** A tap on cell [index] puts the cursor there (at most after the typed digits) and opens the keyboard. */
class CellClickHandler(private val view: CodeInputView, private val context: Context?, private val index: Int) : Action0 {
    override fun invoke(): Any {
        val editText = view.findViewById<EditText>(R.id.edit_text)
        editText.requestFocus()
        editText.setSelection(minOf(index, editText.text.length))
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        return Unit
    }
}
