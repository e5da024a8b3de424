/*
 * Shows a matrix question as a vertical list of row views built by a MatrixAdapter. The rows are
 * rebuilt whenever the adapter reports a change. answers and questionInteractor may be set before
 * or after setOptions, because their setters push into the current adapter and setOptions seeds a
 * new adapter with them.
 */
package com.fenlevio.core.ui.widget

import adapters.MatrixAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alvatix.isay.R
import android.database.DataSetObserver
import app.survey.Navigator

class MatrixView(context: Context?, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    var answers: Map<String, String> = LinkedHashMap()
        set(value) {
            field = value
            val adapter = adapter
            if (adapter != null) {
                // Map equality compares contents, so assigning an equal map does not rebuild the
                // rows.
                if (value != adapter.answers) {
                    adapter.answers = value
                    // This fires the observer registered in setOptions, which calls showRows.
                    adapter.notifyDataSetChanged()
                }
            }
        }

    var questionInteractor: Navigator? = null
        set(value) {
            field = value
            // Before setOptions there is no adapter, so the value is only stored.
            adapter?.interactor = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_matrix, this, true)
    }

    var adapter: MatrixAdapter? = null

    /** Shows one row per matrix row, each offering the columns; called by the binding. */
    fun setOptions(questionCode: String, rows: Map<String, String>, columns: Map<String, String>) {
        orientation = VERTICAL
        val matrixAdapter = MatrixAdapter(questionCode, rows, columns, questionInteractor)
        matrixAdapter.answers = answers
        // Keeps the shown rows in step with later adapter changes, such as a new answers map.
        matrixAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = showRows(matrixAdapter)
        })
        adapter = matrixAdapter
        showRows(matrixAdapter)
    }

    private fun showRows(matrixAdapter: MatrixAdapter) {
        // This also removes the children inflated from view_matrix in init.
        removeAllViews()
        // No view is passed in for reuse, so the adapter creates each row view fresh.
        for (i in 0 until matrixAdapter.count) addView(matrixAdapter.getView(i, null, this))
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
