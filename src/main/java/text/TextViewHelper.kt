package text

import android.widget.TextView

/** Holds the text view that a listener works on. */
class TextViewHelper(@JvmField val view: TextView)
