package zf

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Makes the links of a TextView clickable and hands each clicked URL to [linkClickListener]; a
 * listener that returns false (or none) leaves the click to the default URL handling.
 */
class ClickHandlerRegistry : LinkMovementMethod() {
    var linkClickListener: ((TextView, String) -> Boolean)? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout
            if (layout != null) {
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                if (span != null && linkClickListener?.invoke(widget, span.url) == true) return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /** Installs a new registry as the view's movement method and returns it. */
        @JvmStatic
        fun register(view: TextView): ClickHandlerRegistry =
            ClickHandlerRegistry().also { view.movementMethod = it }
    }
}
