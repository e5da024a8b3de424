/*
 * Builds a new row view for each matrix row: an HTML label and a radio group with one button per
 * column, in the columns map's order. The row's stored answer is checked while the row is built. A
 * pick that differs from it replaces answers with an updated copy and reports that copy with the
 * question code to the interactor.
 */
package adapters

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.survey.Navigator

/**
 * The rows of a matrix question: each row shows its label and one radio button per column. Picking
 * a column stores rowCode -> columnCode in answers and reports the whole map under the question's
 * code.
 */
class MatrixAdapter(
    val questionCode: String,
    val rows: Map<String, String>,
    val columns: Map<String, String>,
    var interactor: Navigator?
) : BaseAdapter() {

    /**
     * Replaced rather than changed in place, so a map already reported to the interactor is not
     * altered by later picks.
     */
    var answers: Map<String, String> = LinkedHashMap()

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): String = rows.keys.elementAt(position)

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * convertView is ignored, so every call builds fresh views.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val rowCode = getItem(position)
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        val label = TextView(context)
        label.text = Html.fromHtml(rows[rowCode] ?: "", Html.FROM_HTML_MODE_LEGACY)
        row.addView(label)
        val group = RadioGroup(context)
        for ((columnCode, columnLabel) in columns) {
            val button = RadioButton(context)
            button.id = View.generateViewId()
            button.tag = columnCode
            button.text = columnLabel
            group.addView(button)
            // The check happens before the listener is attached, so restoring a stored answer
            // reports nothing.
            if (answers[rowCode] == columnCode) group.check(button.id)
        }
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            val columnCode = radioGroup.findViewById<RadioButton>(checkedId)?.tag as String?
            if (columnCode != null && answers[rowCode] != columnCode) {
                // A button without a string tag, or a pick of the already stored column, changes
                // nothing.
                val updated = LinkedHashMap(answers)
                updated[rowCode] = columnCode
                answers = updated
                interactor?.setAnswer(updated, questionCode)
            }
        }
        row.addView(group)
        return row
    }
}
