package com.fenlevio.core.ui.activities

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.injection.AppModule
import app.messaging.util.PushManager
import app.messaging.util.StateHolder
import app.survey.SplashViewModel
import app.ui.BaseActivity
import app.ui.binding.ImageItemBinding
import barscompat.LegacyBarsController
import barscompat.ModernBarsController
import callbacks.ExchangeCallback
import com.alvatix.isay.R
import compat.ContextDrawables
import controls.BarsController
import core.BaseComponentProvider
import core.CoreApplication
import insets.DecorViewHandle
import app.logging.Logger2
import splash.ModernStateHolder

class SplashActivity : BaseActivity() {
     lateinit var binding : ImageItemBinding

     lateinit var pushManager: PushManager

    public override fun onCreate(savedInstanceState: Bundle?) {

        // From API 31 (S) the platform splash screen holder is used; older versions fall back to
        // StateHolder.
        val splashScreen: StateHolder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ModernStateHolder(this)
            else StateHolder(this)

        // Paint our splash theme
        splashScreen.applySplashTheme()

        // The pre-draw listener is only installed on API 31 and up. It is registered before
        // super.onCreate, like the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.installPreDrawListener(ExchangeCallback(this, 14))
        }

        // super.onCreate must come after applySplashTheme so the window is created with the splash
        // theme.
        super.onCreate(savedInstanceState)

        (BaseComponentProvider.getBaseComponent() as AppModule).injectMembers(this)

        pushManager = PushManager(10)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_splash)

        Logger2.log()
        // Remember a launch URI unless it points to the login screen
        val data = intent.data
        // This is an exact string match, so a login URI with extra query text or a different case
        // is still queued.
        if (data != null && data.toString() != "talkonline://screen/login_screen") {
            pushManager.urls.add(data.toString())
        }

        val contentView = findViewById<View>(android.R.id.content)
        // This is null when the launch intent has no extras or no "push_url".
        val appVersionLabel = intent.extras?.getString("push_url")

        screenViewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        val splashViewModel = screenViewModel as SplashViewModel
        splashViewModel.appVersionLabel = appVersionLabel
        binding.setItem(splashViewModel)

        // The logo drawable from the layout is replaced only when this flag is set.
        if (CoreApplication.SHOULD_TINT_SPLASH_LOGO) {
            binding.imageView.setImageDrawable(ContextDrawables.getDrawable(this, R.drawable.alvatix_app_logo))
        }

        // Adjust the system bars in landscape
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val window = getWindow()
            val root = getWindow().decorView
            val viewHandle = DecorViewHandle(root)
            val controller: BarsController
            // API 30 and up use the window insets controller; older versions use the legacy
            // window-based controller.
            if (Build.VERSION.SDK_INT >= 30) {
                val modernController = ModernBarsController(window.insetsController, viewHandle)
                controller = modernController
                modernController.window = window
            } else {
                controller = LegacyBarsController(window, viewHandle)
            }
            // Bars are only adjusted in landscape; portrait keeps the window's default bars.
            controller.applyBarsState(true)
        }
    }


}
