package com.fenlevio.core.ui.activities

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.injection.AppModule
import app.messaging.util.PushManager
import app.survey.SplashViewModel
import app.ui.BaseActivity
import app.ui.binding.ImageItemBinding
import com.alvatix.isay.R
import androidx.core.content.ContextCompat as ContextDrawables
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowInsetsControllerCompat
import core.BaseComponentProvider
import core.CoreApplication
import app.logging.Logger2

class SplashActivity : BaseActivity() {
     lateinit var binding : ImageItemBinding

     lateinit var pushManager: PushManager

    public override fun onCreate(savedInstanceState: Bundle?) {

        // Paint our splash theme: from API 31 (S) the platform splash screen is used, older
        // versions show the splash theme until postSplashScreenTheme is applied.
        installSplashScreen()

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
            // API 30 and up use the window insets controller, older versions the window flags.
            val controller = WindowInsetsControllerCompat(window, root)
            // Bars are only adjusted in landscape; portrait keeps the window's default bars.
            controller.isAppearanceLightStatusBars = true
        }
    }


}
