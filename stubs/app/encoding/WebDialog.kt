// Stand-in for the Facebook SDK's web dialog (its state is private in the served SDK): a dialog that shows a web page and reports its result once.
package app.encoding

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.FacebookException
import com.facebook.FacebookOperationCanceledException
import com.facebook.internal.Utility

class WebDialog(context: Context, @JvmField val redirectUrl: String) : Dialog(context) {
    fun interface OnCompleteListener {
        fun onComplete(values: Bundle?, error: FacebookException?)
    }

    @JvmField
    var listener: OnCompleteListener? = null

    @JvmField
    var listenerCalled = false

    @JvmField
    var detached = true

    @JvmField
    var pageFinished = false

    @JvmField
    val spinner = ProgressDialog(context)

    /**
     * Nothing here sets up this view or loads a page, unlike the Facebook SDK's dialog, which sets
     * up and loads its web view when it is created.
     */
    @JvmField
    val webView = WebView(context)

    @JvmField
    val closeView = ImageView(context)

    @JvmField
    val frameView = FrameLayout(context)

    /** The query and fragment parameters of a redirect URL. */
    fun parseUrl(url: String): Bundle {
        val uri = Uri.parse(url)
        val values = Utility.parseUrlQueryString(uri.query)
        values.putAll(Utility.parseUrlQueryString(uri.fragment))
        return values
    }

    fun sendError(error: Throwable) {
        val current = listener
        if (current != null && !listenerCalled) {
            listenerCalled = true
            current.onComplete(null, error as? FacebookException ?: FacebookException(error))
            dismiss()
        }
    }

    override fun cancel() {
        if (listener != null && !listenerCalled) sendError(FacebookOperationCanceledException())
        else super.cancel()
    }

    override fun onAttachedToWindow() {
        detached = false
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        detached = true
        super.onDetachedFromWindow()
    }
}
