/*
 * Wraps a link in product text so a tap posts a ResultHandler2 carrying the original URLSpan to
 * the view model's events.
 */
package app.survey

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

internal class LinkClickSpan(private val vm: ProductDetailViewModel, private val mSpan: URLSpan) :
    ClickableSpan() {

    override
    fun onClick(widget: View) {
        vm.events.onNext(ResultHandler2(16, vm, mSpan))
    }
}
