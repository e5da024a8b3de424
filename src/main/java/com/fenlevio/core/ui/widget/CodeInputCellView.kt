/*
 * A single cell of the code input, which inflates its layout into itself, shows a value in its
 * text view and forwards clicks on its root view to an optional action.
 */
package com.fenlevio.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvatix.isay.R
import app.survey.Action0

class CodeInputCellView(context: Context?, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_code_input_cell, this, true)
    }

    fun setOnCellClickListener(action: Action0?) {
        // A null action makes clicks do nothing.
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener { action?.invoke() }
    }

    fun setValue(value: String?) {
        findViewById<TextView>(R.id.text_view).text = value
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
