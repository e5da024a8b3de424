package com.alvatix.isay

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.TextView
import app.survey.ActionHandler
import com.fenlevio.core.ui.widget.CodeInputCellView
import com.fenlevio.core.ui.widget.CodeInputView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Password reset, step 2 (J11): the six-digit code typed into the code field shows in the six
 * cells and reaches the screen's listener, which sends it with the reset token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordResetCodeInputTest {

    @Test
    fun typedCodeFillsTheCellsAndReachesTheListener() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = CodeInputView(context, null)
        val codes = mutableListOf<String>()
        view.setOnChangeListener(object : ActionHandler {
            override fun invoke(p1: Any?): Any? = codes.add(p1 as String)
        })

        view.findViewById<EditText>(R.id.edit_text).setText("4821")

        assertEquals("4821", codes.last())
        assertEquals("4", cell(view, R.id.first_digit_field_view))
        assertEquals("1", cell(view, R.id.fourth_digit_field_view))
        assertEquals("", cell(view, R.id.fifth_digit_field_view))

        // A tap on a cell puts the cursor there, within the typed digits.
        view.findViewById<CodeInputCellView>(R.id.sixth_digit_field_view)
            .findViewById<android.view.View>(R.id.root_view).performClick()
        assertEquals(4, view.findViewById<EditText>(R.id.edit_text).selectionStart)

        view.findViewById<EditText>(R.id.edit_text).append("73")
        assertEquals("482173", codes.last())
        assertEquals("3", cell(view, R.id.sixth_digit_field_view))
    }

    private fun cell(view: CodeInputView, id: Int): String =
        view.findViewById<CodeInputCellView>(id).findViewById<TextView>(R.id.text_view).text.toString()
}
