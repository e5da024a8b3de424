/*
 * Wires a panel's tracker, authorization, queue, dispatcher and message handler onto the shared
 * holder, then launches startup and holder tasks. Each later component reads an earlier one, so
 * assignment order matters; invoke returns once both tasks are launched, without waiting for them.
 */
package app.panel.sync

import app.auth.AuthorizationServiceWrapper
import app.encoding.EncodingSession
import app.messaging.util.MessageStore
import app.tasks.HolderTask
import app.tracking.TrackCallbackHolder
import com.alvatix.isay.AlvatixPanelApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PanelSyncJob(
    private val holder: PanelHolder,
    private val app: AlvatixPanelApp,
    private val source: PanelSource,
    private val key: String,
    private val config: PanelConfig,
    private val session: EncodingSession,
    private val store: MessageStore
) {
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(scope: CoroutineScope) {
        // Background work runs in the holder's own scope, not in the caller's.
        val holderScope = holder.scope
        holder.tracker = TrackCallbackHolder(PanelTrackerContext(app), 24)
        // Reads holder.tracker, so the tracker must be assigned first.
        holder.authorization = AuthorizationServiceWrapper(source, holder.tracker, key, config)
        holder.queue = PanelQueue(app)
        // Throws ClassCastException unless the registry is a PanelRegistry, before any task
        // starts.
        val registry = config.registry as PanelRegistry
        val dispatcher = PanelDispatcher(app, registry, holder.queue)
        holder.dispatcher = dispatcher
        holder.messageHandler = PanelMessageHandler(app, store, holder.authorization, source, config, dispatcher)
        // Both tasks run concurrently on the default dispatcher.
        holderScope.launch(Dispatchers.Default) { PanelStartupTask(app, holder, session)(this) }
        holderScope.launch(Dispatchers.Default) { HolderTask(holder, app, 6)(this) }
    }
}
