package drawing

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.splashscreen.SplashScreen
import app.messaging.util.StateHolder

/**
 * Holds back the first frames while the splash holder's condition (its second value) keeps the
 * splash on screen; then it removes itself and lets the content draw.
 */
class PreDrawHandler(val holder: StateHolder, val view: View, val kind: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if ((holder.second as SplashScreen.KeepOnScreenCondition).shouldKeepOnScreen()) return false
        view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
