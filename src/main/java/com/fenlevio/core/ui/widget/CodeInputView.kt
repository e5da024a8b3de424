/*
 * Six-cell code entry, where one EditText receives the typed characters and six CodeInputCellView
 * cells display them. The EditText gets a CodeTextWatcher, and each cell gets a CellClickHandler
 * with its index from 0 to 5. Both helpers receive this view. setOnChangeListener stores the
 * callback in an internal field those helpers can reach. setState switches all six cell
 * backgrounds between the normal and error drawables.
 */
package com.fenlevio.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import codeinput.CellClickHandler
import codeinput.CodeInputState
import codeinput.CodeTextWatcher
import codeinput.ErrorState
import codeinput.NormalState
import com.alvatix.isay.R
import app.survey.ActionHandler

class CodeInputView(context: Context?, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet) {

    /**
     * Null until setOnChangeListener is called; internal visibility lets helpers in the same
     * module read it.
     */
    internal var onChangeListener : ActionHandler? = null
    private val editText : EditText
    private val firstDigitView : CodeInputCellView
    private val secondDigitView : CodeInputCellView
    private val thirdDigitView : CodeInputCellView
    private val fourthDigitView : CodeInputCellView
    private val fifthDigitView : CodeInputCellView
    private val sixthDigitView : CodeInputCellView

    init {
        // The layout must be inflated before the findViewById calls below, or they find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_code_input, this, true)
        editText = findViewById(R.id.edit_text)
        firstDigitView = findViewById(R.id.first_digit_field_view)
        secondDigitView = findViewById(R.id.second_digit_field_view)
        thirdDigitView = findViewById(R.id.third_digit_field_view)
        fourthDigitView = findViewById(R.id.fourth_digit_field_view)
        fifthDigitView = findViewById(R.id.fifth_digit_field_view)
        sixthDigitView = findViewById(R.id.sixth_digit_field_view)

        // Indices 0 to 5 follow the cells from first to sixth, so each handler knows which
        // position was tapped.
        firstDigitView.setOnCellClickListener(CellClickHandler(this, context, 0))
        secondDigitView.setOnCellClickListener(CellClickHandler(this, context, 1))
        thirdDigitView.setOnCellClickListener(CellClickHandler(this, context, 2))
        fourthDigitView.setOnCellClickListener(CellClickHandler(this, context, 3))
        fifthDigitView.setOnCellClickListener(CellClickHandler(this, context, 4))
        sixthDigitView.setOnCellClickListener(CellClickHandler(this, context, 5))

        // Focus goes to the hidden entry field at construction so typing reaches it without a tap.
        editText.requestFocus()
        // Attached after all cells are looked up, so the watcher never sees an unassigned cell.
        editText.addTextChangedListener(CodeTextWatcher(this, context))
    }

    fun setOnChangeListener(onCodeChange : ActionHandler) {
        onChangeListener = onCodeChange
    }
    fun setState(state : CodeInputState) {
        // NormalState is matched by type and ErrorState as a single value; a state matching
        // neither leaves the backgrounds unchanged.
        when(state) {
            is NormalState -> {
                firstDigitView.background = ContextCompat.getDrawable(context, R.drawable.background_cell_input_cell_view)
                secondDigitView.background = ContextCompat.getDrawable(context, R.drawable.background_cell_input_cell_view)
                thirdDigitView.background = ContextCompat.getDrawable(context, R.drawable.background_cell_input_cell_view)
                fourthDigitView.background = ContextCompat.getDrawable(context, R.drawable.background_cell_input_cell_view)
                fifthDigitView.background = ContextCompat.getDrawable(context, R.drawable.background_cell_input_cell_view)
                sixthDigitView.background = ContextCompat.getDrawable(context, R.drawable.background_cell_input_cell_view)
            }
            ErrorState -> {
                firstDigitView.background = context.resources.getDrawable(R.drawable.background_error_cell_input_cell_view)
                secondDigitView.background = context.resources.getDrawable(R.drawable.background_error_cell_input_cell_view)
                thirdDigitView.background = context.resources.getDrawable(R.drawable.background_error_cell_input_cell_view)
                fourthDigitView.background = context.resources.getDrawable(R.drawable.background_error_cell_input_cell_view)
                fifthDigitView.background = context.resources.getDrawable(R.drawable.background_error_cell_input_cell_view)
                sixthDigitView.background = context.resources.getDrawable(R.drawable.background_error_cell_input_cell_view)
            }
        }
    }

}
