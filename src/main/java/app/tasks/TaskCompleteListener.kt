package app.tasks

import com.google.android.gms.tasks.OnCompleteListener

/** The GMS completion listener under the name the kind classes use. */
typealias TaskCompleteListener = OnCompleteListener<Any?>
