package app.tasks

import com.google.android.gms.tasks.OnSuccessListener

/** The GMS success listener under the name the kind classes use. */
typealias TaskSuccessListener = OnSuccessListener<Any?>
