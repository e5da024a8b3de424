/*
 * Handles WebView callbacks for one of two hosts chosen by kind. With kind 0, target is cast to
 * WebDialog, and page events and redirect URLs drive its spinner, close and frame views, listener
 * and error reporting. In the other branches target is cast to WebFragment, and its viewModel,
 * cast to WebViewModel, gets the loading state and navigation events. The target casts are
 * unchecked, so a target that does not fit kind throws ClassCastException on the first callback
 * that uses it. Callbacks with no branch for the given kind just run the WebViewClient default.
 */
package app.encoding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.BaseBundle
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.survey.LoginResultHandler
import app.survey.ResponseMapper
import app.survey.ScreenActionHandler
import app.survey.SurveyRedirectHandler
import app.survey.AccountViewModel as WebViewModel
import com.alvatix.isay.R
import com.fenlevio.core.ui.fragments.WebFragment
import core.CoreApplication
import app.logging.Logger
import com.facebook.internal.Utility as WebUtility
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

class WebViewHandler(val target: View.OnCreateContextMenuListener, val kind: Int) : WebViewClient() {

    /**
     * The newer resource-error callback: kind 1 only logs, and no error reaches the dialog from
     * here.
     */
    override fun onReceivedError(webView: WebView, webResourceRequest: WebResourceRequest, webResourceError: WebResourceError?) {
        when(kind) {

            1 -> {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                if (webResourceError != null) {
                    webResourceError.errorCode
                }
                Logger.log()
            }

            else ->
                super.onReceivedError(webView, webResourceRequest, webResourceError)
        }
    }
    /**
     * The older error callback: for kind 0 the description, code and failing URL reach the dialog
     * as a FacebookDialogException, while other kinds only log.
     */
    override fun onReceivedError(webView: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        when(kind) {

            0 -> {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                (this.target as WebDialog).sendError(com.facebook.FacebookDialogException(description, errorCode, failingUrl))
            }

            else -> {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                Logger.log()

            }
        }
    }


    override fun doUpdateVisitedHistory(webView: WebView?, url: String?, isReload: Boolean) {
        // Only kind 1 reacts, and only when url is non-null and the view model is a WebViewModel.
        // The safe cast turns any other view model into a no-op.
        when(kind) {

            1 -> {
                super.doUpdateVisitedHistory(webView, url, isReload)
                Logger.log()
                if (url != null) {
                    val baseViewModel = (target as WebFragment).viewModel
                    val viewModel = baseViewModel as? WebViewModel
                    if (viewModel != null) {
                        val events = viewModel.events
                        // currentUrl is stored before any check, so it records every visited URL
                        // even when an event is sent and the method returns early.
                        viewModel.currentUrl = url
                        val flow = viewModel.flow
                        // In the external survey flow, a URL with the CoreApplication.WEB_URL
                        // prefix (case-sensitive) is tested in this order: ends in rewards, ends
                        // in user, last path segment surveys, last path segment my-points. The
                        // first match emits its event and returns, so later tests never see that
                        // URL.
                        if (flow == "external survey") {
                            if (CoreApplication.WEB_URL != null) {
                                val web_url = CoreApplication.WEB_URL!!
                                if (url.startsWith(web_url, false)) {
                                    if (url.endsWith("rewards")) {
                                        events.onNext(ScreenActionHandler(28))
                                        return
                                    }
                                }
                            }
                        }
                        if (flow == "external survey") {
                            if (CoreApplication.WEB_URL != null) {
                                val web_url = CoreApplication.WEB_URL!!
                                if (url.startsWith(web_url, false)) {
                                    if (url.endsWith("user")) {
                                        events.onNext(ScreenActionHandler(29))
                                        return
                                    }
                                }
                            }
                        }
                        if (flow == "external survey") {
                            if (CoreApplication.WEB_URL != null) {
                                val web_url = CoreApplication.WEB_URL!!
                                if (url.startsWith(web_url, false)) {
                                    // The URL is percent-decoded before parsing, so an encoded
                                    // slash in front of surveys still leaves surveys as the last
                                    // segment.
                                    val decodedUrl =
                                        URLDecoder.decode(url, StandardCharsets.UTF_8.name())
                                    var u: Uri?
                                    try {
                                        u = Uri.parse(decodedUrl)
                                    } catch (e: Exception) {
                                        u = null
                                    }
                                    var lastSegment: String?
                                    if (u != null) {
                                        lastSegment = u.lastPathSegment
                                    } else {
                                        lastSegment = null
                                    }
                                    // The match ignores case, and a query string after the path
                                    // does not change the last segment, so ".../Surveys?page=2"
                                    // still matches.
                                    if (lastSegment != null && lastSegment.equals("surveys", ignoreCase = true)) {
                                        events.onNext(ResponseMapper(0))
                                        return
                                    }
                                }
                            }
                        }
                        if (flow == "external survey") {
                            // The same prefix test is repeated, so the my-points event is sent
                            // only for URLs under WEB_URL.
                            if (CoreApplication.WEB_URL != null) {
                                val web_url = CoreApplication.WEB_URL!!
                                if (url.startsWith(web_url, false)) {
                                    val decodedUrl =
                                        URLDecoder.decode(url, StandardCharsets.UTF_8.name())
                                    var u: Uri?
                                    try {
                                        u = Uri.parse(decodedUrl)
                                    } catch (e: Exception) {
                                        u = null
                                    }
                                    var lastSegment: String?
                                    if (u != null) {
                                        lastSegment = u.lastPathSegment
                                    } else {
                                        lastSegment = null
                                    }
                                    if (lastSegment != null && lastSegment.equals("my-points", ignoreCase = true)) {
                                        events.onNext(ResponseMapper(1))
                                        return
                                    }
                                }
                            }
                        }
                        // These checks are not tied to WEB_URL. completed anywhere in a URL during
                        // the delete flow, or closeWebview anywhere, sends its event, and the
                        // first match wins.
                        if (url.contains("completed") && flow == "delete") {
                            events.onNext(LoginResultHandler(viewModel, 1))
                        } else if (url.contains("closeWebview")) {
                            events.onNext(
                                SurveyRedirectHandler(
                                    viewModel,
                                    url
                                )
                            )
                        } else {
                            // The slash test matters because lastIndexOf returns -1 without one,
                            // and substring(0, -1) would throw.
                            if (url.length > 0 && url.contains("/", false)) {
                                // Drops the last segment, so ".../home/page" becomes ".../home"
                                // for the exact comparison with the url_home string.
                                val homeUrl = url.substring(0, url.lastIndexOf("/"))
                                // A page directly under url_home emits LoginResultHandler 2 and
                                // returns, unless the flow is contact us, the info page is faq, or
                                // the URL ends in contact.
                                if (homeUrl == viewModel.resourceModel.getString(R.string.url_home)
                                    && flow != "contact us"
                                    && viewModel.infoPage != "faq"
                                    && !url.endsWith("contact", false)
                                ) {
                                    events.onNext(LoginResultHandler(viewModel, 2))
                                    return
                                }
                            }
                            // Reached when the check above did not return. path_rewards must be
                            // non-empty, because every string ends with the empty string and any
                            // home URL would then match.
                            if (url.length > 0
                                && url.startsWith(viewModel.resourceModel.getString(R.string.url_home), false)
                                && viewModel.resourceModel.getString(R.string.path_rewards).length > 0
                                && url.endsWith(viewModel.resourceModel.getString(R.string.path_rewards), false)
                            ) {
                                events.onNext(LoginResultHandler(viewModel, 3))
                            }
                        }
                    }
                }
            }

            else -> {
                super.doUpdateVisitedHistory(webView, url, isReload)
            }

        }

    }

    override fun onPageFinished(webView: WebView, url: String?) {
        when(kind) {

            0 -> {
                // Once the page has loaded, the dialog hides its spinner (unless detached), clears
                // the WebView background to transparent (color 0), shows the close button and
                // frame, and sets pageFinished.
                super.onPageFinished(webView, url)
                val dialog = this.target as WebDialog
                if (!dialog.detached) {
                    dialog.spinner.dismiss()
                }
                dialog.webView.setBackgroundColor(0)
                dialog.closeView.visibility = View.VISIBLE
                dialog.frameView.visibility = View.VISIBLE
                dialog.pageFinished = true
            }

            else -> {
                // For the fragment, the loading flag goes back to false. The cast to WebViewModel
                // is unchecked here, so any other view model throws.
                super.onPageFinished(webView, url)
                Logger.log()
                val baseViewModel = (this.target as WebFragment).viewModel
                val viewModel = baseViewModel as WebViewModel
                viewModel.loading.set(java.lang.Boolean.FALSE)
                Logger.log()

            }
        }
    }

    override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
        when(kind) {

            0 -> {
                val hashSet = com.facebook.FacebookSdk.getLoggingBehaviors()
                super.onPageStarted(webView, url, favicon)
                val dialog = this.target as WebDialog
                // The spinner is shown only while the dialog is not detached, matching the dismiss
                // in onPageFinished.
                if (!dialog.detached) {
                    dialog.spinner.show()
                }
            }


            else -> {
                super.onPageStarted(webView, url, favicon)
                Logger.log()
                val baseViewModel = (this.target as WebFragment).viewModel
                val viewModel = baseViewModel as WebViewModel
                // This is paired with the false written in onPageFinished, and it uses the same
                // unchecked WebViewModel cast.
                viewModel.loading.set(java.lang.Boolean.TRUE)
                Logger.log()
            }
        }
    }
    override fun onReceivedHttpError(webView: WebView, webResourceRequest: WebResourceRequest, webResourceResponse: WebResourceResponse?) {
        // Every kind runs the default, and only kind 1 also logs.
        when(kind) {

            1 -> {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
                Logger.log()
            }

            else ->
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
        }
    }

    override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
        when(kind) {

            0 -> {
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
                // The load is cancelled, and the dialog receives a FacebookDialogException with
                // code -11 and no message or URL. Other kinds keep only the default handling.
                sslErrorHandler.cancel()
                val dialog = this.target as WebDialog
                val exception = com.facebook.FacebookDialogException(null, -11, null)
                dialog.sendError(exception)
            }

            else ->
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, s: String): Boolean {
        when(kind) {

            // Returning true keeps the WebView from loading s itself. This branch returns true
            // unless s contains touch or no activity can open it.
            0 -> {
                val hashSet = com.facebook.FacebookSdk.getLoggingBehaviors()
                val dialog = this.target as WebDialog
                if (s.startsWith(dialog.redirectUrl)) {
                    // A redirect to dialog.redirectUrl carries the outcome in its parameters,
                    // which parseUrl turns into a Bundle.
                    val bundle: Bundle = dialog.parseUrl(s)
                    var error = bundle.getString("error")
                    if (error == null) {
                        error = bundle.getString("error_type")
                    }

                    // Each error field falls back to other parameter names tried in order, and the
                    // first non-null value wins.
                    var errorMessage = bundle.getString("error_msg")
                    if (errorMessage == null) {
                        errorMessage = bundle.getString("error_message")
                    }
                    if (errorMessage == null) {
                        errorMessage = bundle.getString("error_description")
                    }

                    val errorCodeString = bundle.getString("error_code")
                    // A missing, empty or non-numeric error_code becomes -1, so error_code=abc
                    // gives -1.
                    val errorCode = if (!WebUtility.isNullOrEmpty(errorCodeString)) {
                        try {
                            Integer.parseInt(errorCodeString)
                        } catch (numberFormatException: NumberFormatException) {
                            -1
                        }
                    } else {
                        -1
                    }

                    // No error, no message and no code means success. listenerCalled ensures
                    // onComplete runs at most once before the dialog is dismissed, and if it
                    // already ran, nothing further happens.
                    if (WebUtility.isNullOrEmpty(error) && WebUtility.isNullOrEmpty(errorMessage) && errorCode == -1) {
                        val listener = dialog.listener
                        if (listener != null && !dialog.listenerCalled) {
                            dialog.listenerCalled = true
                            listener.onComplete(bundle, null)
                            dialog.dismiss()
                        }
                    } else if (error != null && (error == "access_denied" || error == "OAuthAccessDeniedException")) {
                        dialog.cancel()
                    } else if (errorCode == 4201) {
                        dialog.cancel()
                    } else {
                        // Any other outcome becomes a FacebookServiceException carrying code,
                        // error and message, even when the code is -1 but an error or message is
                        // present.
                        val requestError = com.facebook.FacebookRequestError(errorCode, error, errorMessage)
                        dialog.sendError(com.facebook.FacebookServiceException(requestError, errorMessage))
                    }
                } else if (s.startsWith("fbconnect://cancel")) {
                    dialog.cancel()
                } else {
                    // URLs containing touch are left to the WebView. Any other URL is opened by an
                    // external activity, and false is returned when none can handle it, so the
                    // WebView loads it instead.
                    if (s.contains("touch")) {
                        return false
                    }

                    try {
                        dialog.context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(s)))
                    } catch (exp: ActivityNotFoundException) {
                        return false
                    }
                }

                return true
            }

            else -> {
                // result stays true for mail links, registration redirects and the login back
                // press. Only the last branch asks the default.
                var result = true
                val fragment = this.target as WebFragment
                "shouldOverrideUrlLoading: " + s
                Logger.log()
                // The scheme test ignores case by checking a lowercased copy of the URL.
                val lowerUrl = s.lowercase(Locale.getDefault())
                if (lowerUrl.startsWith("mailto:", false)) {
                    // The mail link becomes an ACTION_SEND text intent with recipient, subject, cc
                    // and body, and the page is reloaded after the activity starts.
                    val mailTo = MailTo.parse(s)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "text/plain"
                    val recipients = arrayOf(mailTo.to)
                    intent.putExtra("android.intent.extra.EMAIL", recipients)
                    intent.putExtra("android.intent.extra.SUBJECT", mailTo.subject)
                    intent.putExtra("android.intent.extra.CC", mailTo.cc)
                    intent.putExtra("android.intent.extra.TEXT", mailTo.body)
                    fragment.startActivity(intent)
                    webView?.reload()
                } else {
                    val arguments: BaseBundle? = fragment.arguments
                    // arguments may be null. The safe call then yields null, so the registration
                    // test fails and the login test below treats it as having no type.
                    if (arguments?.getString("type", null) == "registration") {
                        val viewModel = fragment.viewModel as WebViewModel
                        // During registration every URL goes to SurveyRedirectHandler, and the
                        // WebView does not load it.
                        viewModel.events.onNext(SurveyRedirectHandler(s, viewModel))
                    } else {
                        val arguments1: BaseBundle? = fragment.arguments
                        // With no type argument, a URL ending in /user/login runs the fragment's
                        // back handling instead of loading.
                        if (arguments1?.getString("type", null) == null && s.endsWith("/user/login", false)) {
                            fragment.handleBackPress()
                        } else {
                            // Otherwise the WebViewClient default decides, and it returns false,
                            // so the WebView loads the URL.
                            result = super.shouldOverrideUrlLoading(webView, s)
                        }
                    }
                }
                return result
            }
        }
    }
}
