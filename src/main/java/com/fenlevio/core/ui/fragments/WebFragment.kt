/*
 * Hosts a WebView whose view model is built from the fragment's arguments (path, url, type,
 * tokens, navigateToHome), and routes back presses through web history or the view model for a few
 * argument cases. onCreateView sets up the binding, the WebView settings and clients, then creates
 * the view model and binds it. onViewCreated registers a back callback only for those cases, and
 * that callback calls handleBackPress. A granted camera permission, through either the launcher or
 * onRequestPermissionsResult, reloads the page so it can retry.
 */
package com.fenlevio.core.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import fragments.BaseViewModelFragment
import base.SurveyItem
import com.alvatix.isay.R
import app.survey.AccountViewModel as WebViewModel
import app.ui.binding.WebScreenBinding
import factories.WebViewModelArgs
import app.logging.Logger2
import app.encoding.WebViewHandler

/**
 * Fragment that displays a web link with additional authentication methods
 */
class WebFragment : BaseViewModelFragment() {

    /**
     * Assigned in onCreateView; handleBackPress and the permission callbacks read it, so they must
     * not run before the view exists.
     */
    lateinit var binding : WebScreenBinding

    /**
     * Built at construction with a reference to this fragment and installed as the chrome client
     * in onCreateView.
     */
    val webChromeClient = SurveyItem(this)

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created; only an explicit true result reloads the page.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
        if (result == true) {
            binding.webView.reload()
        }
    }

    private val timer = java.util.Timer()

    /**
     * Back navigation for screens that handle it themselves: closes the screen,
     * goes back inside the web view or lets the view model decide.
     */
    fun handleBackPress() {
        // With a WebViewModel, a "should back button closes screen" value of "true" closes the
        // activity; any other value, such as "false", submits the registration instead. A view
        // model of another type falls through to the later checks.
        if (arguments?.getString("type", null) == "profile lock") {
            if (viewModel != null && viewModel is WebViewModel) {
                if (arguments?.containsKey("should back button closes screen") == true) {
                    if (arguments?.getString("should back button closes screen") == "true") {
                        requireActivity().finish()
                        return
                    }
                }
                (viewModel as WebViewModel).submitRegistration()
                return
            }
        }
        // For "faq" and "registration", back steps through web history; once history is empty it
        // falls through to finish the activity.
        if (arguments?.getString("path") == "faq") {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                return
            }
        }
        if (arguments?.getString("type", null) == "registration") {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                return
            }
        }
        // Here back never closes the screen; it always submits the registration.
        if (arguments?.getString("type", null) == "registration netid") {
            (viewModel as WebViewModel).submitRegistration()
            return
        }
        // Every case not handled above ends here and closes the whole activity.
        requireActivity().finish()
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): android.view.View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view: WebScreenBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_web_view, container, false
        )
        binding = view

        binding.webView.webViewClient = WebViewHandler(this, 1)

        with(binding.webView) {
            // JavaScript, DOM storage, content and file access, and autoplay without a user
            // gesture are enabled, while zoom is disabled.
            this.settings.javaScriptEnabled = true
            this.settings.domStorageEnabled = true
            this.settings.allowContentAccess = true
            this.settings.setSupportZoom(false)

            this.settings.mediaPlaybackRequiresUserGesture = false
            this.settings.allowFileAccess = true
        }
        binding.webView.webChromeClient = this.webChromeClient

        arguments?.getString("navigateToHome")
        Logger2.log()

        // navigateToHome is parsed with toBoolean, so only "true" in any letter case gives true; a
        // missing argument gives false.
        val viewModelFactory = WebViewModelArgs(
            path = arguments?.getString("path", null),
            url = arguments?.getString("url", null),
            type = arguments?.getString("type", null),
            idToken = arguments?.getString("id token", null),
            accessToken = arguments?.getString("access token", null),
            navigateToHome = arguments?.getString("navigateToHome")?.toBoolean() ?: false
        )
        // Scoped to the fragment's own store, so the same instance survives configuration changes
        // and the factory is used only when the instance is first created.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(WebViewModel::class.java)

        binding.apply {
            this.setViewModel(this@WebFragment.viewModel as WebViewModel?)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // A cancelled Timer cannot be scheduled again.
        timer.cancel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Reloads only when the first requested permission is CAMERA and it was granted; every
        // other result goes to the base class.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty() &&
            permissions[0] == Manifest.permission.CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            binding.webView.reload()
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Matches the four cases that handleBackPress handles, so other screens keep the default
        // back behaviour.
        if (arguments?.getString("type", null) != "profile lock" &&
            arguments?.getString("path") != "faq" &&
            arguments?.getString("type", null) != "registration" &&
            arguments?.getString("type", null) != "registration netid"
        ) {
            return
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            }
        )
    }
}
