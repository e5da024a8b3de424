package base

import android.Manifest
import android.content.pm.PackageManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.core.content.ContextCompat
import com.fenlevio.core.ui.fragments.WebFragment

/**
 * The web screen's chrome client: a page's camera request is granted once the app holds the camera permission;
 * otherwise the permission is asked for, and the fragment reloads the page when it is given.
 */
class SurveyItem(private val fragment: WebFragment) : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest) {
        val context = fragment.context
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            request.grant(request.resources)
        } else {
            request.deny()
            if (fragment.isAdded) fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
        }
    }
}
