package com.fenlevio.core.ui.widget

import adapters.MatrixAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alvatix.isay.R
import com.fenlevio.core.viewmodels.QuestionInteractor

class MatrixView(context: Context?, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    var answers: Map<String, String> = LinkedHashMap()
        set(value) {
            // The value is always stored, but the adapter is refreshed only when one is set and
            // the maps differ by content, which skips full rebinds for equal maps.
            field = value
            val adapter = adapter
            if (adapter != null) {
                if (value != adapter.answers) {
                    adapter.answers = value
                    adapter.notifyDataSetChanged()
                }
            }
        }

    var questionInteractor: QuestionInteractor? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_matrix, this, true)
    }

    /**
     * Assigning an adapter does not push the stored answers into it.
     */
    var adapter: MatrixAdapter? = null

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
