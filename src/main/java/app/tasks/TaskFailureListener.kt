package app.tasks

import com.google.android.gms.tasks.OnFailureListener

/** The GMS failure listener under the name the kind classes use. */
typealias TaskFailureListener = OnFailureListener
