/*
 * Shows the ref's current string in an untitled OK dialog on the given BaseActivity; every kind
 * does the same.
 */
package app.survey

import app.ui.BaseActivity
import kotlin.jvm.internal.Ref

class ValueSetter(val ref: Ref.ObjectRef<String>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> (o as BaseActivity).showOkDialog(null, ref.element)
            else -> {
                (o as BaseActivity).showOkDialog(null, ref.element)
            }
        }
        return Unit
    }

}
