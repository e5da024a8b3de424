// Stand-in for the SDK's validation helper: fails unless the served Facebook SDK is initialized.
package validation

import com.facebook.FacebookSdk
import com.facebook.FacebookSdkNotInitializedException

object SdkCheck {
    @JvmStatic
    fun ensureSdkInitialized() {
        if (!FacebookSdk.isInitialized()) {
            throw FacebookSdkNotInitializedException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.")
        }
    }
}
