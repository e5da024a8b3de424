// The GMS success listener under the name its callers use.
package app.tasks

import com.google.android.gms.tasks.OnSuccessListener

typealias SuccessListener = OnSuccessListener<Any?>
