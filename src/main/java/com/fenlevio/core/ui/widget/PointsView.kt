/*
 * Shows a points number with an optional image and suffix, and the visibility and suffix text come
 * from resources read once at construction. setPoints writes the number and colours both the
 * number and the suffix, negative or positive.
 */
package com.fenlevio.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alvatix.isay.R

class PointsView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Keeps the suffix text that setSuffix sets.
     */
    private var suffix = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_points, this, true)
        with(context.resources) {
            // The setters are private, so these resource flags stay fixed for the life of the
            // view.
            setWithImage(getBoolean(R.bool.is_points_view_image_shown))
            setWithSuffix(getBoolean(R.bool.is_points_view_with_suffix))
            setSuffix(getString(R.string.points_view_suffix))
        }
    }

    fun setPoints(value: Int) {
        findViewById<TextView>(R.id.text_view)!!.text = value.toString()
        // For example, -5 gets points_negative, while 0 counts as positive and gets
        // points_positive.
        setTextColor(
            if (value < 0) {
                ContextCompat.getColor(context, R.color.points_negative)
            } else {
                ContextCompat.getColor(context, R.color.points_positive)
            }
        )
    }

    private fun setSuffix(value: String) {
        suffix = value
        findViewById<TextView>(R.id.suffix_text_view)!!.text = suffix
    }

    /**
     * The suffix shares the number's colour, so both change together.
     */
    private fun setTextColor(value: Int) {
        findViewById<TextView>(R.id.text_view)!!.setTextColor(value)
        findViewById<TextView>(R.id.suffix_text_view)!!.setTextColor(value)
    }

    private fun setWithImage(value: Boolean) {
        if (value) {
            findViewById<ImageView>(R.id.image_view)!!.visibility = View.VISIBLE
        } else {
            // GONE frees the image's layout space instead of leaving a blank gap.
            findViewById<ImageView>(R.id.image_view)!!.visibility = View.GONE
        }
    }

    private fun setWithSuffix(value: Boolean) {
        if (value) {
            findViewById<TextView>(R.id.suffix_text_view)!!.visibility = View.VISIBLE
        } else {
            // A hidden suffix keeps its text and colour and only stops taking up space.
            findViewById<TextView>(R.id.suffix_text_view)!!.visibility = View.GONE
        }
    }
}
