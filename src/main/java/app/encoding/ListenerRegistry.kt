package app.encoding

import features.FeatureListener
import java.util.concurrent.CopyOnWriteArrayList

/** The feature listeners that are registered, started together. */
object ListenerRegistry {
    @JvmField
    val listeners: MutableList<FeatureListener> = CopyOnWriteArrayList()

    @JvmStatic
    fun start() {
        for (listener in listeners) listener.started = true
    }
}
