package codeinput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import com.alvatix.isay.R
import com.fenlevio.core.ui.widget.CodeInputCellView
import com.fenlevio.core.ui.widget.CodeInputView

/**
 * Shows the code typed into the hidden field in the six cells, clears an error look, hands the code
 * to the view's listener and closes the keyboard once all six digits are in.
 */
class CodeTextWatcher(private val view: CodeInputView, private val context: Context?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val code = s?.toString() ?: ""
        CELLS.forEachIndexed { i, id ->
            view.findViewById<CodeInputCellView>(id).setValue(code.getOrNull(i)?.toString() ?: "")
        }
        view.setState(NormalState)
        view.onChangeListener?.invoke(code)
        if (code.length >= CELLS.size) {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private companion object {
        val CELLS = intArrayOf(
            R.id.first_digit_field_view, R.id.second_digit_field_view, R.id.third_digit_field_view,
            R.id.fourth_digit_field_view, R.id.fifth_digit_field_view, R.id.sixth_digit_field_view
        )
    }
}
