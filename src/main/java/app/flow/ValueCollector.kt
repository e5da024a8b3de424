// The coroutines flow collector under the name its callers use.
package app.flow

import kotlinx.coroutines.flow.FlowCollector

typealias ValueCollector = FlowCollector<Any?>
