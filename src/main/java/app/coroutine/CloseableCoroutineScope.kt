/*
 * Exposes the given context as a coroutine scope; close() cancels that context's Job and does
 * nothing when the context has none.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class CloseableCoroutineScope constructor(context: CoroutineContext) : AutoCloseable, CoroutineScope {

  override val coroutineContext: CoroutineContext = context

  override fun close() {
    coroutineContext[Job]?.cancel()
  }
}
